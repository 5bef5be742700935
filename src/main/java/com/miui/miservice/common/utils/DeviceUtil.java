package com.miui.miservice.common.utils;

import android.content.res.Resources;

/**
 * The device's screen.
 */
public class DeviceUtil {
    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }
}
