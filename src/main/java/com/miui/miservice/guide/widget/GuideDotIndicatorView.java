/*
 * Draws a row of equal dots, one per item, centred on the screen width, with the dot at
 * currentIndex in the selected colour and the rest in the normal colour. Callers set totalCount
 * and then call setCurrentIndex, which redraws; setTotalCount on its own does not invalidate. Dot
 * size follows the measured height.
 */
package com.miui.miservice.guide.widget;

import com.miui.miservice.R;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.miui.miservice.common.utils.DeviceUtil;

public class GuideDotIndicatorView extends View {
    public int currentIndex;
    public float dotPadding = getResources().getDimension(R.dimen.miui_guide_banner_dots_padding);
    public float dotRadius;
    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public int totalCount;

    public GuideDotIndicatorView(Context context) {
        this(context, null, 0);
    }

    public GuideDotIndicatorView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public GuideDotIndicatorView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
        invalidate();
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The radius is half the measured height: a height of 12 px gives a 6 px radius, and the
        // shift drops the half pixel of an odd height.
        this.dotRadius = (float) (getMeasuredHeight() >> 1);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn when there are no items or the index is at or beyond the count; a
        // negative index draws every dot in the normal colour.
        if (this.totalCount > 0 && this.currentIndex < this.totalCount) {
            // The first centre is the screen centre minus (n/2 - 0.5) steps of one diameter plus
            // padding. For example, 3 dots with radius 6 and padding 8 on a 1080 px screen give
            // 540 - 1 * 20 = 520, then 540 and 560. The view's own width is not used.
            float centerX = ((float) (DeviceUtil.getScreenWidth() >> 1)) - (((((float) this.totalCount) * 0.5f) - 0.5f) * ((this.dotRadius * 2.0f) + this.dotPadding));
            float centerY = (float) (getMeasuredHeight() >> 1);
            for (int index = 0; index < this.totalCount; index++) {
                if (index == this.currentIndex) {
                    this.paint.setColor(getResources().getColor(R.color.miui_guide_banner_dots_color_selected));
                    canvas.drawCircle(centerX, centerY, this.dotRadius, this.paint);
                } else {
                    this.paint.setColor(getResources().getColor(R.color.miui_guide_banner_dots_color_normal));
                    canvas.drawCircle(centerX, centerY, this.dotRadius, this.paint);
                }
                centerX += (this.dotRadius * 2.0f) + this.dotPadding;
            }
        }
    }
}
