/*
 * Draws a horizontal row of page dots, filling the dot at currentIndex with the blue colour and
 * the rest with the unselected colour. setTotalCount sets how many dots there are, and
 * setCurrentPosition moves the highlight and redraws. Dot size and spacing come from dimension
 * resources, and the vertical centre comes from the last measured height.
 */
package com.miui.miservice.main.update.tf;

import com.miui.miservice.R;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.miui.miservice.common.utils.DeviceUtil;

public class UpdateCircleIndicatorView extends View {
    public int totalCount;
    public int currentIndex;
    public float gapWidth;
    public float radius;
    public float measuredHeight;

    public Paint paint;
    /**
     * Holds DeviceUtil.getScreenWidth(); onDraw centres the dot row on half of this value.
     */
    public float density = DeviceUtil.getScreenWidth();

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    /**
     * 更新当前位置
     */
    public void setCurrentPosition(int position, float positionOffset) {
        currentIndex = position;
        invalidate();
    }

    public UpdateCircleIndicatorView(Context context) {
        this(context, null);
    }

    public UpdateCircleIndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UpdateCircleIndicatorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        gapWidth = getResources().getDimension(R.dimen.miui_main_ota_detail_indicator_gap_width);
        // The dimension is halved here, so the resource is treated as a diameter.
        radius = getResources().getDimension(R.dimen.miui_main_ota_detail_indicator_radius) / 2;

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Draws nothing until a count is set and the index lies inside it.
        if (totalCount > 0 && currentIndex >= 0 && currentIndex < totalCount) {
            // Example: 3 dots, radius 4 and gap 8 give 3*8 + 2*8 = 40 wide.
            final float contentWidth = radius * 2 * totalCount + gapWidth * (totalCount - 1);
            // The first centre sits half the row width left of density / 2, moved right by one
            // radius; with density 1080 that is 540 - 20 + 4 = 524.
            float originLeft = (density / 2 - contentWidth / 2) + radius;
            float originTop = measuredHeight / 2;
            for (int i = 0; i < totalCount; i++) {
                if (currentIndex == i) {
                    paint.setColor(getResources().getColor(R.color.public_blue_color));
                } else {
                    paint.setColor(getResources().getColor(R.color.miui_main_ota_detail_indicator_unselected));
                }
                canvas.drawCircle(originLeft, originTop, radius, paint);

                // Steps one diameter plus one gap to the next centre, so 524 becomes 540 in the
                // example.
                originLeft += radius * 2 + gapWidth;
            }

        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Cached so that onDraw can centre the dots vertically.
        measuredHeight = getMeasuredHeight();
    }
}
