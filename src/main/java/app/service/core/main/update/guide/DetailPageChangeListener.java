/*
 * Writes the pager's selected position into the detail fragment's mCurrentIndex, so its own
 * navigation starts from the page on screen.
 */
package app.service.core.main.update.guide;

import androidx.viewpager.widget.ViewPager;

import com.miui.miservice.main.update.tf.UpdateGuideDetail125Fragment;

/**
 * Keeps the 12.5 detail page's current index, which back and continue move from.
 */
public class DetailPageChangeListener extends ViewPager.SimpleOnPageChangeListener {
    private final UpdateGuideDetail125Fragment fragment;

    public DetailPageChangeListener(UpdateGuideDetail125Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageSelected(int position) {
        // Fires only on a selection change; until then the field keeps its initial value.
        fragment.mCurrentIndex = position;
    }
}
