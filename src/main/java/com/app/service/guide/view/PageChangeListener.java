/*
 * Passes ViewPager events to GuideDetailFragment: scroll frames go to the bar indicator, and a
 * page selection goes to updateProgress.
 */
package com.app.service.guide.view;

import androidx.viewpager.widget.ViewPager;

import com.miui.miservice.guide.detail.GuideDetailFragment;

/**
 * Keeps the detail screen's "n/N" text and its bar indicator on the page shown.
 */
public class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {
    private final GuideDetailFragment fragment;

    public PageChangeListener(GuideDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Called on each frame of a drag with an offset in [0, 1). Position 2 with offset 0.5 puts
        // the indicator halfway between pages 2 and 3.
        fragment.mGivProgress.setCurrentIndex(position, positionOffset);
    }

    @Override
    public void onPageSelected(int position) {
        fragment.updateProgress(position);
    }
}
