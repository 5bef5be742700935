package com.miui.miservice.common.utils;

import android.util.Log;

/**
 * The app's logging facade over android.util.Log.
 */
public class LogUtils {
    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }
}
