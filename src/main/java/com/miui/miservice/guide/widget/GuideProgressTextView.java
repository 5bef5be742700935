package com.miui.miservice.guide.widget;

import com.miui.miservice.R;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.TextView;

import com.miui.miservice.common.utils.LogUtils;

/**
 * Badge with three states: new, in progress and complete. While in progress, a rounded fill
 * proportional to current/total is drawn over the text. cornerRadius is used directly in pixels.
 */
public class GuideProgressTextView extends TextView {
    public int cornerRadius = 8;
    public int currentProgress;
    public int normalFillColor = getResources().getColor(R.color.miui_guide_progress_normal_fill_color);
    public Paint paint = new Paint(1);
    public RectF progressRect = new RectF();
    public int totalProgress;

    public GuideProgressTextView(Context context) {
        this(context, null, 0);
    }

    public GuideProgressTextView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public GuideProgressTextView(Context context, AttributeSet attributeSet, int i2) {
        super(context, attributeSet, i2);
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setColor(this.normalFillColor);
    }

    /**
     * i2 is the total, i3 the current count, and z marks a new item. The new state returns before
     * the counts are stored, so the fields keep their earlier values.
     */
    public void showProgress(int i2, int i3, boolean z) {
        LogUtils.log("MiSrv:GuideProgressTextView", "totalProgress: " + i2 + " currentProgress: " + i3 + " isNew: " + z);
        if (z) {
            setBackground(getResources().getDrawable(R.drawable.miui_guide_item_progress_new));
            setTextColor(getResources().getColor(R.color.miui_guide_progress_new_stroke_color));
            setText(getResources().getString(R.string.miui_guide_item_new));
            return;
        }
        this.totalProgress = i2;
        this.currentProgress = i3;
        // A non-positive total or negative progress leaves the view unchanged. Progress above the
        // total changes nothing visible but still invalidates.
        if (this.totalProgress > 0 && this.currentProgress >= 0) {
            int i4 = this.currentProgress;
            if (i4 < this.totalProgress) {
                setBackground(getResources().getDrawable(R.drawable.miui_guide_item_progress_normal));
                setTextColor(getResources().getColor(R.color.miui_guide_progress_normal_stroke_color));
                setText(getResources().getString(R.string.miui_guide_item_progress, Integer.valueOf(i4), Integer.valueOf(i2)));
            } else if (i4 == i2) {
                setBackground(getResources().getDrawable(R.drawable.miui_guide_item_progress_complete));
                setTextColor(getResources().getColor(R.color.miui_guide_progress_complete_stroke_color));
                setText(getResources().getString(R.string.miui_guide_item_complete));
            }
            invalidate();
        }
    }

    @Override // android.widget.TextView, android.view.View
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int i2 = this.currentProgress;
        int i3 = this.totalProgress;
        // The fill is drawn only while progress is below the total. The total check also guards
        // the division. Width scales linearly: a 200px view at 3 of 10 fills 60px.
        if (i2 < i3 && i3 != 0) {
            this.progressRect.set(0.0f, 0.0f, getWidth() * 1.0f * this.currentProgress / this.totalProgress, (float) getHeight());
            RectF rectF = this.progressRect;
            int i4 = this.cornerRadius;
            canvas.drawRoundRect(rectF, (float) i4, (float) i4, this.paint);
        }
    }
}
