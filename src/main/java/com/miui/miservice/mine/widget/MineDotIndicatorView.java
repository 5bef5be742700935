/*
 * Draws a row of dots with one highlighted, such as a banner position indicator. setTotalCount
 * sets the dot count without redrawing, while setCurrentIndex redraws. onMeasure sets the dot
 * radius from the view height, and onDraw uses it to space the row around the screen's horizontal
 * center.
 */
package com.miui.miservice.mine.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.miui.miservice.common.utils.DeviceUtil;
import com.miui.miservice.R;

/**
 * 自定义指示器绘制
 */
public class MineDotIndicatorView extends View {

    public Paint paint;//绘制画笔
    public int totalCount;//总数量
    public int currentIndex;//当前下标
    public float dotRadius;//小圆点半径
    /**
     * Field initializers run after the View super constructor, so resources are available here.
     */
    public float dotPadding = getResources().getDimension(R.dimen.miui_mine_banner_dots_padding);//小圆点外边距


    public MineDotIndicatorView(Context context) {
        this(context, null, 0);
    }

    public MineDotIndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MineDotIndicatorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn with no dots; a negative currentIndex still draws every dot, with none
        // highlighted.
        if (totalCount <= 0) {
            return;
        }
        //指示的坐标最大不能超过小圆点最大数
        if (currentIndex >= totalCount) {
            return;
        }
        //获取屏幕1/2位置
        float middleX = DeviceUtil.getScreenWidth() >> 1;
        //第一个小圆点的横坐标
        float cx = middleX - (totalCount * 0.5f - 0.5f) * (2 * dotRadius + dotPadding);
        float cy = getMeasuredHeight() >> 1;
        for (int i = 0; i < totalCount; i++) {
            if (i == currentIndex) {
                //设置当前指示器的颜色
                paint.setColor(getResources().getColor(R.color.miui_mine_banner_dots_color_selected));
                canvas.drawCircle(cx, cy, dotRadius, paint);
            } else {
                //设置非当前指示器的颜色
                paint.setColor(getResources().getColor(R.color.miui_mine_banner_dots_color_normal));
                canvas.drawCircle(cx, cy, dotRadius, paint);
            }
            //更新cx指示器坐标
            cx += (2 * dotRadius + dotPadding);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Dots fill the height: the radius is half the measured height, rounded down by the
        // integer shift before it becomes a float.
        dotRadius = getMeasuredHeight() >> 1;//半径取控件高度的一半
    }

    /**
     * Does not invalidate, so a new count shows only at the next redraw, for example after
     * setCurrentIndex.
     */
    public void setTotalCount(int count) {
        totalCount = count;
    }

    public void setCurrentIndex(int currentIdx) {
        currentIndex = currentIdx;
        invalidate();
    }
}
