/*
 * Related-question title, parcelable so that lists of it can travel inside FeedbackFAQData.
 */
package com.miui.miservice.data.feedback;

import android.os.Parcel;
import android.os.Parcelable;

import com.miui.miservice.common.model.base.BaseData;

public class FeedbackRelativeQuestionDataItem extends BaseData implements Parcelable {

    public String title;

    public FeedbackRelativeQuestionDataItem() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the single title string; the Parcel constructor reads it back, so both must
        // change together.
        dest.writeString(this.title);
    }

    public static final Parcelable.Creator<FeedbackRelativeQuestionDataItem> CREATOR = new FeedbackRelativeQuestionDataItemCreator();

    public FeedbackRelativeQuestionDataItem(Parcel in) {
        this.title = in.readString();
    }
}
