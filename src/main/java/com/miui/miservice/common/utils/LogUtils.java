/*
 * Forwards every call unchanged to the android.util.Log method of its level; nothing is checked,
 * filtered or reformatted, so the aliases of one level behave identically.
 */
package com.miui.miservice.common.utils;

import android.util.Log;

/**
 * The app's logging facade over android.util.Log; callers name each level in more than one way
 * (i/info, d/debug/log, e/error).
 */
public class LogUtils {
    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    /**
     * Log appends the throwable's stack trace to the message.
     */
    public static void info(String tag, String msg, Throwable tr) {
        Log.i(tag, msg, tr);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void log(String tag, String msg, Throwable tr) {
        Log.d(tag, msg, tr);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void error(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }

    /**
     * Warning is the only level offered in a single form and without a throwable overload.
     */
    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }
}
