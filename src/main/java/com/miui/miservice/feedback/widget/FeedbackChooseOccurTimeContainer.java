/*
 * Holds the chosen occurrence time as epoch milliseconds, with 0 meaning none; visibility doubles
 * as the "time is required" flag, and showTimePicker chains a date dialog into a time dialog
 * before setOccurTimeText stores and shows the result.
 */
package com.miui.miservice.feedback.widget;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.miui.miservice.R;

import java.util.Calendar;

/**
 * The report's "when did it happen" row: shown for problems; a tap picks a date and then a time.
 */
public class FeedbackChooseOccurTimeContainer extends LinearLayout {
    private long occurTimeStamp;

    public FeedbackChooseOccurTimeContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOccurrenceTimeLayoutVisibility(boolean visible) {
        setVisibility(visible ? VISIBLE : GONE);
    }

    public boolean isOccurTimeNeeded() {
        // Required exactly when the row is visible, so hiding it also drops the requirement.
        return getVisibility() == VISIBLE;
    }

    public boolean isOccurTimeEmpty() {
        // Empty only when required: a hidden row with no time is not empty.
        return isOccurTimeNeeded() && occurTimeStamp == 0L;
    }

    public long getOccurTimeStamp() {
        return occurTimeStamp;
    }

    /** Shows the time, or clears it for 0. */
    public void setOccurTimeText(long timestamp) {
        occurTimeStamp = timestamp;
        TextView text = findViewById(R.id.tv_occur_time);
        // Date and time follow the device locale and its 12/24-hour setting, joined by one space.
        text.setText(timestamp == 0L ? "" : DateFormat.getMediumDateFormat(getContext()).format(timestamp)
                + " " + DateFormat.getTimeFormat(getContext()).format(timestamp));
    }

    public void showTimePicker(FragmentActivity activity) {
        Calendar time = Calendar.getInstance();
        // Without a stored time the dialogs open on the current date and time.
        if (occurTimeStamp != 0L) {
            time.setTimeInMillis(occurTimeStamp);
        }
        new DatePickerDialog(activity, (date, year, month, day) -> {
            // DatePickerDialog's month is zero-based like Calendar's, so it is set without
            // conversion.
            time.set(year, month, day);
            new TimePickerDialog(activity, (clock, hour, minute) -> {
                time.set(Calendar.HOUR_OF_DAY, hour);
                time.set(Calendar.MINUTE, minute);
                // Only confirming the time dialog stores a value; cancelling either dialog leaves
                // the old time.
                setOccurTimeText(time.getTimeInMillis());
            }, time.get(Calendar.HOUR_OF_DAY), time.get(Calendar.MINUTE), DateFormat.is24HourFormat(activity)).show();
        }, time.get(Calendar.YEAR), time.get(Calendar.MONTH), time.get(Calendar.DAY_OF_MONTH)).show();
    }
}
