/*
 * Scroller that replaces every requested scroll duration with DURATION.
 */
package com.miui.miservice.feature.update.guide;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import androidx.viewpager.widget.ViewPager;

/**
 * The guide pager's scroller: every page change slides for DURATION.
 */
public class ViewPagerScroller extends Scroller {
    public static final int DURATION = 600;

    public ViewPagerScroller(ViewPager viewPager, Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // The duration argument is discarded, so a fling asking for 200 ms still takes 600 ms;
        // startX, startY, dx and dy pass through unchanged.
        super.startScroll(startX, startY, dx, dy, DURATION);
    }
}
