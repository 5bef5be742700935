/*
 * Routes nested-scroll callbacks to a ViewParent according to the interfaces it implements. Each
 * method tries the miui NestedScrollingParent2 or 3 first, then the androidx one, and only for
 * touch scrolls falls back to the plain ViewParent method. That fallback logs an
 * AbstractMethodError when the parent class lacks the method instead of throwing it. Non-touch
 * events sent to a parent with neither interface are dropped.
 */
package miuix.core.view;

import android.view.View;
import android.view.ViewParent;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;

import app.util.CommonUtils;

import miui.core.view.NestedScrollingParent2;
import miui.core.view.NestedScrollingParent3;

public final class ViewParentCompat {

    /**
     * The miui interface is checked before the androidx one, so a parent implementing both
     * receives only the miui callback.
     */
    public static void dispatchNestedScrollAccepted(ViewParent view, View child, View target,
            int axes, int type) {
        if (view instanceof NestedScrollingParent2) {
            ((NestedScrollingParent2) view).onNestedScrollAccepted(child, target, axes, type);
        } else if (view instanceof androidx.core.view.NestedScrollingParent2) {
            ((androidx.core.view.NestedScrollingParent2) view).onNestedScrollAccepted(child, target, axes, type);
        } else if (type == ViewCompat.TYPE_TOUCH) {
            // Plain ViewParent methods take no scroll type, which is why only TYPE_TOUCH events
            // reach them.
            try {
                view.onNestedScrollAccepted(child, target, axes);
            } catch (AbstractMethodError e) {
            	CommonUtils.logError("ViewParent ", view, " does not implement interface "
                        + "method onNestedScrollAccepted", "ViewParentCompat", e);
            }
        }
    }

    /**
     * Returns the parent's answer, or false when no interface matches, the scroll isn't touch, or
     * the plain method is missing, so the scroll counts as not accepted.
     */
    public static boolean dispatchStartNestedScroll(ViewParent view, View child, View target,
            int axes, int type) {
        if (view instanceof NestedScrollingParent2) {
            return ((NestedScrollingParent2) view).onStartNestedScroll(child, target, axes, type);
        } else if (view instanceof androidx.core.view.NestedScrollingParent2) {
            return ((androidx.core.view.NestedScrollingParent2) view).onStartNestedScroll(child, target, axes, type);
        } else if (type == ViewCompat.TYPE_TOUCH) {
            try {
                return view.onStartNestedScroll(child, target, axes);
            } catch (AbstractMethodError e) {
            	CommonUtils.logError("ViewParent ", view, " does not implement interface "
                        + "method onStartNestedScroll", "ViewParentCompat", e);
            }
        }
        // Also reached after an AbstractMethodError has been logged.
        return false;
    }

    /**
     * Same dispatch order and touch-only fallback as the other methods.
     */
    public static void dispatchStopNestedScroll(ViewParent view, View target, int type) {
        if (view instanceof NestedScrollingParent2) {
            ((NestedScrollingParent2) view).onStopNestedScroll(target, type);
        } else if (view instanceof androidx.core.view.NestedScrollingParent2) {
            ((androidx.core.view.NestedScrollingParent2) view).onStopNestedScroll(target, type);
        } else if (type == ViewCompat.TYPE_TOUCH) {
            try {
                view.onStopNestedScroll(target);
            } catch (AbstractMethodError e) {
            	CommonUtils.logError("ViewParent ", view, " does not implement interface "
                        + "method onStopNestedScroll", "ViewParentCompat", e);
            }
        }
    }

    /**
     * consumed is an in/out array whose first two slots accumulate the x and y distance taken by
     * the parent; NestedScrollingParent3 parents of either kind fill it themselves.
     */
    public static void dispatchNestedScroll(ViewParent view, View target, int dxConsumed,
            int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type,
            @NonNull int[] consumed) {
        if (view instanceof NestedScrollingParent3) {
            ((NestedScrollingParent3) view).onNestedScroll(target, dxConsumed, dyConsumed,
                    dxUnconsumed, dyUnconsumed, type, consumed);
        } else if (view instanceof androidx.core.view.NestedScrollingParent3) {
            ((androidx.core.view.NestedScrollingParent3) view)
                    .onNestedScroll(target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type, consumed);
        } else {
            // Parents without the consumed-array variant are assumed to take all remaining
            // distance: consumed[0] grows by dxUnconsumed, e.g. 0 plus 12 gives 12. This runs
            // before dispatch, so it also applies when a non-touch event to a plain ViewParent is
            // then dropped.
            consumed[0] += dxUnconsumed;
            consumed[1] += dyUnconsumed;
            if (view instanceof NestedScrollingParent2) {
                ((NestedScrollingParent2) view).onNestedScroll(target, dxConsumed, dyConsumed,
                        dxUnconsumed, dyUnconsumed, type);
            } else if (view instanceof androidx.core.view.NestedScrollingParent2) {
                ((androidx.core.view.NestedScrollingParent2) view).onNestedScroll(target, dxConsumed, dyConsumed,
                        dxUnconsumed, dyUnconsumed, type);
            } else if (type == ViewCompat.TYPE_TOUCH) {
                try {
                    view.onNestedScroll(target, dxConsumed, dyConsumed, dxUnconsumed,
                            dyUnconsumed);
                } catch (AbstractMethodError e) {
                	CommonUtils.logError("ViewParent ", view, " does not implement interface "
                            + "method onNestedScroll", "ViewParentCompat", e);
                }
            }
        }
    }

    /**
     * consumed is handed straight to the parent, which writes how much of dx and dy it used; when
     * the event is dropped it stays untouched.
     */
    public static void dispatchNestedPreScroll(ViewParent view, View target, int dx, int dy,
            int[] consumed, int type) {
        if (view instanceof NestedScrollingParent2) {
            ((NestedScrollingParent2) view).onNestedPreScroll(target, dx, dy, consumed, type);
        } else if (view instanceof androidx.core.view.NestedScrollingParent2) {
            ((androidx.core.view.NestedScrollingParent2) view)
                    .onNestedPreScroll(target, dx, dy, consumed, type);
        } else if (type == ViewCompat.TYPE_TOUCH) {
            try {
                view.onNestedPreScroll(target, dx, dy, consumed);
            } catch (AbstractMethodError e) {
            	CommonUtils.logError("ViewParent ", view, " does not implement interface "
                        + "method onNestedPreScroll", "ViewParentCompat", e);
            }
        }
    }
}
