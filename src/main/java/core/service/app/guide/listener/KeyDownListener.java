/*
 * Takes the same arguments as Activity.onKeyDown and returns whether the press was handled.
 */
package core.service.app.guide.listener;

import android.view.KeyEvent;

/**
 * A screen that takes key presses before its host.
 */
public interface KeyDownListener {
    boolean onKeyDown(int keyCode, KeyEvent event);
}
