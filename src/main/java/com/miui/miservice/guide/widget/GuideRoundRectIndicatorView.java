/*
 * Draws a paging indicator: a rounded track of totalCount equal slots, centred in the view, with a
 * one-slot highlight drawn over it. setCurrentIndex stores the page and a fractional offset and
 * redraws, so the highlight can follow a swipe. setTotalCount on its own does not redraw.
 */
package com.miui.miservice.guide.widget;

import com.miui.miservice.R;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.miui.miservice.common.utils.DeviceUtil;

public class GuideRoundRectIndicatorView extends View {
    public float cornerRadius = getResources().getDimension(R.dimen.miui_guide_indicator_rect_corner);
    public int currentIndex;
    public float indicatorOffset;
    public float itemWidth = getResources().getDimension(R.dimen.miui_guide_indicator_rect_item_width);
    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public RectF rect = new RectF();
    public int totalCount;
    public float viewHeight;
    /**
     * The screen width is used until onMeasure replaces it with the measured width.
     */
    public float viewWidth = ((float) DeviceUtil.getScreenWidth());

    public GuideRoundRectIndicatorView(Context context) {
        this(context, null, 0);
    }

    public GuideRoundRectIndicatorView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public GuideRoundRectIndicatorView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    /**
     * The offset is added to the index, so the highlight can sit partway between two slots.
     */
    public void setCurrentIndex(int currentIndex, float indicatorOffset) {
        this.currentIndex = currentIndex;
        this.indicatorOffset = indicatorOffset;
        invalidate();
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        this.viewHeight = (float) getMeasuredHeight();
        this.viewWidth = (float) getMeasuredWidth();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (this.totalCount > 0) {
            // An index outside 0 to totalCount - 1 draws nothing, not even the track.
            if (this.currentIndex < this.totalCount && this.currentIndex >= 0) {
                // The track and the highlight share the left edge (viewWidth - trackWidth) / 2.
                // For example, 4 slots of 20 px in a 200 px view span 60 to 140.
                float trackWidth = this.totalCount * this.itemWidth;
                this.rect.set((this.viewWidth - trackWidth) / 2.0f, 0.0f, (this.viewWidth + trackWidth) / 2.0f, this.viewHeight);
                this.paint.setColor(getResources().getColor(R.color.miui_guide_detail_rect_indicate_color));
                canvas.drawRoundRect(this.rect, this.cornerRadius, this.cornerRadius, this.paint);
                // The highlight is one slot wide and shifted by index plus offset: continuing the
                // example, index 1 with offset 0.5 spans 90 to 110.
                this.rect.set((this.currentIndex + this.indicatorOffset) * this.itemWidth + (this.viewWidth - trackWidth) / 2.0f, 0.0f, (this.currentIndex + this.indicatorOffset + 1.0f) * this.itemWidth + (this.viewWidth - trackWidth) / 2.0f, this.viewHeight);
                this.paint.setColor(getResources().getColor(R.color.public_blue_color));
                canvas.drawRoundRect(this.rect, this.cornerRadius, this.cornerRadius, this.paint);
            }
        }
    }
}
