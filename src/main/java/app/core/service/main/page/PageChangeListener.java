/*
 * Writes the pager's selected position into the detail fragment, so the fragment's own navigation
 * always starts from the page actually shown.
 */
package app.core.service.main.page;

import androidx.viewpager.widget.ViewPager;

import com.miui.miservice.main.update.UpdateGuideDetailFragment;

/**
 * Keeps the detail page's current position, which previous and next move from.
 */
public class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {
    private final UpdateGuideDetailFragment fragment;

    public PageChangeListener(UpdateGuideDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageSelected(int position) {
        // The listener only fires on a selection change, so the field keeps its earlier value
        // until the first page change.
        fragment.mCurrentPosition = position;
    }
}
