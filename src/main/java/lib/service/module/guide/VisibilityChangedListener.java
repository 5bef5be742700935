/*
 * One callback carrying the new state, true for shown and false for hidden.
 */
package lib.service.module.guide;

/**
 * Told when the screen's tab is shown or hidden.
 */
public interface VisibilityChangedListener {
    void onVisibilityChanged(boolean visible);
}
