/*
 * A ViewPager that swaps in ViewPagerScroller at construction, keeping ViewPager's own
 * interpolator. The one-argument constructor delegates here, so both constructors get the swap.
 */
package com.miui.miservice.main.update.tf;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Interpolator;

import androidx.viewpager.widget.ViewPager;

import com.miui.miservice.common.utils.LogUtils;
import com.miui.miservice.feature.update.guide.ViewPagerScroller;

import java.lang.reflect.Field;

/**
 * 改变ViewPager的滑动事件
 */
public class UpdateViewPager extends ViewPager {

    public UpdateViewPager(Context context) {
        this(context, null);
    }

    public UpdateViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);

        try {
            // Both fields are private to ViewPager and reached by reflection. sInterpolator is
            // static, so it is read with a null target. If either lookup fails, the error is
            // logged and the default scroller stays.
            Field mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            Field sInterpolator = ViewPager.class.getDeclaredField("sInterpolator");
            sInterpolator.setAccessible(true);
            mScroller.set(this, new ViewPagerScroller(UpdateViewPager.this, getContext(), (Interpolator) sInterpolator.get(null)));
        } catch (Exception e) {
            LogUtils.d("UpdateViewPager", "setViewPagerScroller error: " + e.getMessage());
        }
    }
}
