/*
 * Labels a guide item's progress as new, partly done or complete, each state with its own
 * background, text colour and string. showProgress picks the state and stores the counts. onDraw
 * paints a rounded fill after the text, sized to the done fraction, but only while progress is
 * below the total. The two methods share totalProgress and currentProgress.
 */
package com.miui.miservice.guide.widget;

import com.miui.miservice.R;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.TextView;

import com.miui.miservice.common.utils.LogUtils;

public class GuideProgressTextView extends TextView {
    /**
     * Passed to drawRoundRect as raw pixels, with no density scaling.
     */
    public int cornerRadius = 8;
    public int currentProgress;
    public int normalFillColor = getResources().getColor(R.color.miui_guide_progress_normal_fill_color);
    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public RectF progressRect = new RectF();
    public int totalProgress;

    public GuideProgressTextView(Context context) {
        this(context, null, 0);
    }

    public GuideProgressTextView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public GuideProgressTextView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setColor(this.normalFillColor);
    }

    /**
     * A new item's state returns before the counts are stored, so the fields keep their earlier
     * values.
     */
    public void showProgress(int totalProgress, int currentProgress, boolean isNew) {
        LogUtils.log("MiSrv:GuideProgressTextView", "totalProgress: " + totalProgress + " currentProgress: " + currentProgress + " isNew: " + isNew);
        if (isNew) {
            setBackground(getResources().getDrawable(R.drawable.miui_guide_item_progress_new));
            setTextColor(getResources().getColor(R.color.miui_guide_progress_new_stroke_color));
            setText(getResources().getString(R.string.miui_guide_item_new));
            return;
        }
        this.totalProgress = totalProgress;
        this.currentProgress = currentProgress;
        // A total of 0 or less, or a negative current value, changes neither the background nor
        // the text, even though the counts were already stored above.
        if (this.totalProgress > 0 && this.currentProgress >= 0) {
            // A current value above the total matches neither branch, so the label keeps its
            // previous state.
            if (currentProgress < totalProgress) {
                setBackground(getResources().getDrawable(R.drawable.miui_guide_item_progress_normal));
                setTextColor(getResources().getColor(R.color.miui_guide_progress_normal_stroke_color));
                setText(getResources().getString(R.string.miui_guide_item_progress, currentProgress, totalProgress));
            } else if (currentProgress == totalProgress) {
                setBackground(getResources().getDrawable(R.drawable.miui_guide_item_progress_complete));
                setTextColor(getResources().getColor(R.color.miui_guide_progress_complete_stroke_color));
                setText(getResources().getString(R.string.miui_guide_item_complete));
            }
            invalidate();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // For example, 3 of 10 on a 200 px wide view fills 60 px. Nothing is drawn once progress
        // reaches the total or when the total is zero, which also keeps the division from dividing
        // by zero.
        if (this.currentProgress < this.totalProgress && this.totalProgress != 0) {
            this.progressRect.set(0.0f, 0.0f, getWidth() * 1.0f * this.currentProgress / this.totalProgress, (float) getHeight());
            canvas.drawRoundRect(this.progressRect, this.cornerRadius, this.cornerRadius, this.paint);
        }
    }
}
