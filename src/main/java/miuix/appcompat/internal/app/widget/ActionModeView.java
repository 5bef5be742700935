/*
 * Declares what an action mode view takes: the mode, an animation listener, a split flag, and show
 * and hide calls.
 */
package miuix.appcompat.internal.app.widget;

import android.view.ActionMode;

import miuix.view.ActionModeAnimationListener;

public interface ActionModeView {
    void setAnimationListener(ActionModeAnimationListener listener);

    void initMode(ActionMode mode);

    void setSplit(boolean should);

    void show();

    void hide();
}
