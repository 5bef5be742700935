/*
 * Reads display and navigation state from the context's configuration, the system display metrics
 * and one secure setting; every method is a stateless lookup, and both navigation checks reduce to
 * the navigation_mode test.
 */
package com.miui.miservice.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.provider.Settings;

/**
 * The device's screen.
 */
public class DeviceUtil {
    public static boolean isDarkMode(Context context) {
        // Masking keeps only the night bits, so UI_MODE_NIGHT_NO and UI_MODE_NIGHT_UNDEFINED both
        // give false.
        return (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
                == Configuration.UI_MODE_NIGHT_YES;
    }

    /** With gesture navigation (navigation mode 2) pages draw under a translucent navigation bar. */
    public static boolean needTranslucentNavigation(Activity activity) {
        return isFullScreenGestureMode(activity);
    }

    public static boolean isFullScreenGestureMode(Context context) {
        // A missing setting reads as 0, so only a stored 2 counts as gesture mode.
        return Settings.Secure.getInt(context.getContentResolver(), "navigation_mode", 0) == 2;
    }

    public static boolean isTablet(Context context) {
        // Smallest width does not change with rotation, so a 600dp device counts as a tablet in
        // either orientation.
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    /** Three-button or two-button navigation shows a bar; gesture navigation does not. */
    public static boolean hasNavigationBar(Context context) {
        return !isFullScreenGestureMode(context);
    }

    public static int getScreenWidth() {
        // System resources describe the whole display in pixels, not the app's own window.
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }
}
