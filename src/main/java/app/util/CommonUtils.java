/*
 * Static helpers: lerp computes (start - stop) * fraction + outStart, so (10, 4, 0.5, 1) gives 4;
 * log and logError join their strings into one info or error log message.
 */
package app.util;

import android.util.Log;
import android.view.ViewParent;

public class CommonUtils {
    public static float lerp(float start, float stop, float fraction, float outStart) {
        return ((start - stop) * fraction) + outStart;
    }

    public static void log(String prefix, String value, String tag) {
        Log.i(tag, prefix + value);
    }

    public static void logError(String prefix, ViewParent host, String suffix, String tag, AbstractMethodError error) {
        Log.e(tag, prefix + host + suffix, error);
    }
}
