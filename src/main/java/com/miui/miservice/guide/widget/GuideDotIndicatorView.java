package com.miui.miservice.guide.widget;

import com.miui.miservice.R;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.miui.miservice.common.utils.DeviceUtil;

/**
 * Row of dots, one per page, with the current page's dot in the selected colour. The dot radius is
 * half the measured height.
 */
public class GuideDotIndicatorView extends View {
    public int currentIndex;
    public float dotPadding = getResources().getDimension(R.dimen.miui_guide_banner_dots_padding);
    public float dotRadius;
    public Paint paint = new Paint(1);
    public int totalCount;

    public GuideDotIndicatorView(Context context) {
        this(context, null, 0);
    }

    public GuideDotIndicatorView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public GuideDotIndicatorView(Context context, AttributeSet attributeSet, int i2) {
        super(context, attributeSet, i2);
    }

    public void setCurrentIndex(int i2) {
        this.currentIndex = i2;
        invalidate();
    }

    public void setTotalCount(int i2) {
        this.totalCount = i2;
    }

    @Override // android.view.View
    public void onMeasure(int i2, int i3) {
        super.onMeasure(i2, i3);
        // The radius follows the view's height, so a 12px tall view draws 6px dots.
        this.dotRadius = (float) (getMeasuredHeight() >> 1);
    }

    @Override // android.view.View
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int i2 = this.totalCount;
        // Nothing is drawn with no pages or an index past the last. setTotalCount does not
        // invalidate, so a new count shows on the next redraw.
        if (i2 > 0 && this.currentIndex < i2) {
            // The start position is taken from the screen's horizontal centre, not from the view's
            // own width.
            float screenWidth = ((float) (DeviceUtil.getScreenWidth() >> 1)) - (((((float) this.totalCount) * 0.5f) - 0.5f) * ((this.dotRadius * 2.0f) + this.dotPadding));
            float measuredHeight = (float) (getMeasuredHeight() >> 1);
            for (int i3 = 0; i3 < this.totalCount; i3++) {
                if (i3 == this.currentIndex) {
                    this.paint.setColor(getResources().getColor(R.color.miui_guide_banner_dots_color_selected));
                    canvas.drawCircle(screenWidth, measuredHeight, this.dotRadius, this.paint);
                } else {
                    this.paint.setColor(getResources().getColor(R.color.miui_guide_banner_dots_color_normal));
                    canvas.drawCircle(screenWidth, measuredHeight, this.dotRadius, this.paint);
                }
                // Centres step by one diameter plus padding. Radius 6 with padding 8 puts them
                // 20px apart.
                screenWidth += (this.dotRadius * 2.0f) + this.dotPadding;
            }
        }
    }
}
