package miuix.appcompat.internal.app.widget;

import java.util.ArrayList;

import miuix.appcompat.app.ActionBar;
import miuix.viewpager.widget.ViewPager;

public class ActionBarViewPagerController {
    public ActionBarImpl actionBar;
    public DynamicFragmentPagerAdapter pagerAdapter;
    public ArrayList<ActionBar.FragmentViewPagerChangeListener> listeners;
    public ViewPager viewPager;

    public class ActionMenuChangeAnimatorObject {}

    /**
     * Tracks the swipe direction between callbacks. leftPage and rightPage are only assigned on
     * the second callback for a new position.
     */
    public static class ScrollStatus {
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
                currentPage = position;
                this.positionOffset = positionOffset;
                idle = false;
                changed = true;
            } else if (changed) {
                changed = false;
                // The direction comes from comparing with the recorded offset. Offset 0.2 then 0.3
                // at position 2 gives leftPage 2 and rightPage 3; offset 0.3 then 0.2 gives 3 and
                // 2.
                boolean rtl = positionOffset > this.positionOffset;
                leftPage = rtl ? position : position + 1;
                rightPage = rtl ? position + 1 : position;
            }
        }
    }
}
