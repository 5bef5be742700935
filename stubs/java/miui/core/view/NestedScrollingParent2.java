package miui.core.view;

import android.view.View;

/**
 * Stand-in for the OS's nested-scrolling parent (version 2): the calls a scrolling child makes on it.
 */
public interface NestedScrollingParent2 {
    boolean onStartNestedScroll(View child, View target, int axes, int type);

    void onNestedScrollAccepted(View child, View target, int axes, int type);

    void onStopNestedScroll(View target, int type);

    void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type);

    void onNestedPreScroll(View target, int dx, int dy, int[] consumed, int type);
}
