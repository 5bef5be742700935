/*
 * Keeps action-bar tabs and a ViewPager backed by DynamicFragmentPagerAdapter in step. TabListener
 * moves the pager when a tab is chosen. PageChangeListener selects the matching tab, makes the
 * page's fragment primary and passes scroll events on to a list of
 * FragmentViewPagerChangeListener. Positions are turned into logical order when the layout is
 * right-to-left. ScrollStatus keeps per-scroll state, and the first callback at a new position
 * only records a baseline before the left and right pages are known. Both listeners read the
 * controller's fields, so those fields must be set before events arrive.
 */
package miuix.appcompat.internal.app.widget;

import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.OriginalViewPager;

import miuix.appcompat.app.ActionBar;
import miuix.viewpager.widget.ViewPager;

import java.util.ArrayList;

public class ActionBarViewPagerController {
    public ActionBarImpl actionBar;
    public DynamicFragmentPagerAdapter pagerAdapter;
    /**
     * May be null; every forwarding path checks this before iterating.
     */
    public ArrayList<ActionBar.FragmentViewPagerChangeListener> listeners;
    public ViewPager viewPager;

    public class ActionMenuChangeAnimatorObject {}

    /**
     * Tracks one scroll so the listeners can be told which page is on the left and which on the
     * right.
     */
    public static class ScrollStatus {
        /**
         * -1 means no position is being tracked, so the next movement counts as a new one.
         */
        public int currentPage = -1;
        public boolean idle;
        public boolean changed;
        public int leftPage;
        public int rightPage;
        public float positionOffset;

        public void update(int position, float positionOffset) {
            // An offset under 0.0001 counts as settled on position, whichever page the swipe
            // headed for. currentPage goes back to -1, so the next movement is treated as a new
            // position.
            if (positionOffset < 0.0001f) {
                currentPage = -1;
                this.positionOffset = 0;
                idle = true;
                leftPage = rightPage = position;
            } else if (currentPage != position) {
                // First callback at a new position: only the offset is kept as a baseline, and
                // leftPage and rightPage keep their previous values.
                currentPage = position;
                this.positionOffset = positionOffset;
                idle = false;
                changed = true;
            } else if (changed) {
                changed = false;
                // The second callback at the same position decides direction. For position 2,
                // offsets 0.1 then 0.2 give leftPage 2 and rightPage 3, while 0.9 then 0.8 give
                // leftPage 3 and rightPage 2. Later callbacks change nothing until the scroll
                // settles or the position changes.
                boolean rtl = positionOffset > this.positionOffset;
                leftPage = rtl ? position : position + 1;
                rightPage = rtl ? position + 1 : position;
            }
        }
    }

    public static class TabListener implements androidx.appcompat.app.ActionBar.TabListener {
        public ActionBarViewPagerController controller;

        // Moves the pager to the page that belongs to the given tab.
        @Override
        public void onTabSelected(androidx.appcompat.app.ActionBar.Tab tab, FragmentTransaction ft) {
            // Tabs are matched by identity; a tab not held by the adapter leaves the pager where
            // it is.
            int count = controller.pagerAdapter.getCount();
            for (int i = 0; i < count; i++) {
                if (controller.pagerAdapter.getTabAt(i) == tab) {
                    // Defaults to smooth scrolling unless a TabImpl carries its own setting.
                    boolean smoothScroll = true;
                    if (tab instanceof ActionBarImpl.TabImpl) {
                        smoothScroll = ((ActionBarImpl.TabImpl) tab).smoothScroll;
                    }
                    controller.viewPager.setCurrentItem(i, smoothScroll);
                    break;
                }
            }
        }

        @Override
        public void onTabUnselected(androidx.appcompat.app.ActionBar.Tab tab, FragmentTransaction ft) {
        }

        @Override
        public void onTabReselected(androidx.appcompat.app.ActionBar.Tab tab, FragmentTransaction ft) {
        }
    }

    public static class PageChangeListener implements OriginalViewPager.OnPageChangeListener {
        public ScrollStatus scrollStatus;
        public ActionBarViewPagerController controller;

        // Forwards scroll progress to the listeners, mirrored for RTL layouts.
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            scrollStatus.update(position, positionOffset);
            // While changed is set, the pages on each side are not known yet for this position, so
            // listeners do not get this callback.
            if (scrollStatus.changed) {
                return;
            }
            if (controller.listeners != null) {
                // isFragmentEnabled returns false for an index outside the list, so a rightPage
                // past the last page reads as not enabled.
                boolean leftImmersive = controller.pagerAdapter.isFragmentEnabled(scrollStatus.leftPage);
                boolean rightImmersive = controller.pagerAdapter.isFragmentEnabled(scrollStatus.rightPage);
                // Example with 4 pages: position 1 at offset 0.3 while moving becomes 2, then 1,
                // with offset 0.7. Settled at position 0, it becomes 3 with the offset unchanged.
                if (controller.pagerAdapter.isRtl()) {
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
        public void onPageSelected(int position) {
            // The pager index is turned into the tab index; the two differ only in right-to-left
            // layouts.
            final int logicalPosition = controller.pagerAdapter.reversePosition(position);
            controller.actionBar.setSelectedNavigationItem(logicalPosition);

            // getOrCreateFragment is called without creating or reversing, so it may return null.
            // setPrimaryItem accepts a null fragment and then only clears the previous primary.
            controller.pagerAdapter.setPrimaryItem(controller.viewPager, position, controller.pagerAdapter.getOrCreateFragment(position, false, false));

            if (controller.listeners != null) {
                for (ActionBar.FragmentViewPagerChangeListener listener : controller.listeners) {
                    listener.onPageSelected(logicalPosition);
                }
            }
        }

        // Forwards scroll state changes to the listeners.
        @Override
        public void onPageScrollStateChanged(int state) {
            if (controller.listeners != null) {
                for (ActionBar.FragmentViewPagerChangeListener listener : controller.listeners) {
                    listener.onPageScrollStateChanged(state);
                }
            }
        }
    }
}
