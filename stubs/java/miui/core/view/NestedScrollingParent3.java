package miui.core.view;

import android.view.View;

/**
 * Stand-in for the OS's nested-scrolling parent (version 3): the calls a scrolling child makes on it.
 */
public interface NestedScrollingParent3 extends NestedScrollingParent2 {
    void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type, int[] consumed);
}
