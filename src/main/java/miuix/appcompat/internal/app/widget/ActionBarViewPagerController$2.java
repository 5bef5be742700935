package miuix.appcompat.internal.app.widget;

import androidx.viewpager.widget.OriginalViewPager;

import miuix.appcompat.app.ActionBar;

public class ActionBarViewPagerController$2 implements OriginalViewPager.OnPageChangeListener {
    public ActionBarViewPagerController.ScrollStatus scrollStatus;
    public ActionBarViewPagerController controller;

    // Forwards scroll progress to the listeners, mirrored for RTL layouts.
    @Override
    public void a(int position, float positionOffset, int positionOffsetPixels) {
        scrollStatus.update(position, positionOffset);
        // The first callback at a new position is dropped until ScrollStatus knows the direction.
        if (scrollStatus.changed) {
            return;
        }
        if (controller.listeners != null) {
            // leftPage or rightPage may be past the last page. isFragmentEnabled returns false for
            // those.
            boolean leftImmersive = controller.pagerAdapter.isFragmentEnabled(scrollStatus.leftPage);
            boolean rightImmersive = controller.pagerAdapter.isFragmentEnabled(scrollStatus.rightPage);
            if (controller.pagerAdapter.isRtl()) {
                // Mirrors for RTL. With 3 pages, physical position 1 and offset 0.25 while moving
                // become position 0 and offset 0.75. When idle, only the position is reversed.
                position = controller.pagerAdapter.reversePosition(position);
                if (!scrollStatus.idle) {
                    position--;
                    positionOffset = 1 - positionOffset;
                }
            }
            for (ActionBar.FragmentViewPagerChangeListener listener : controller.listeners) {
                listener.onPageScrolled(position, positionOffset, leftImmersive, rightImmersive);
            }
        }
    }

    // Selects the matching tab and primary fragment, then notifies the listeners.
    @Override
    public void b(int position) {
        // Listeners and the action bar get the logical (RTL-reversed) index. The adapter's primary
        // item below uses the physical position.
        final int logicalPosition = controller.pagerAdapter.reversePosition(position);
        controller.actionBar.c(logicalPosition);

        // getOrCreateFragment is called without creating or reversing, so it may return null. b()
        // accepts a null fragment and then only clears the previous primary.
        controller.pagerAdapter.b(controller.viewPager, position, controller.pagerAdapter.getOrCreateFragment(position, false, false));

        if (controller.listeners != null) {
            for (ActionBar.FragmentViewPagerChangeListener listener : controller.listeners) {
                listener.onPageSelected(logicalPosition);
            }
        }
    }

    // Forwards scroll state changes to the listeners.
    @Override
    public void a(int state) {
        if (controller.listeners != null) {
            for (ActionBar.FragmentViewPagerChangeListener listener : controller.listeners) {
                listener.onPageScrollStateChanged(state);
            }
        }
    }
}
