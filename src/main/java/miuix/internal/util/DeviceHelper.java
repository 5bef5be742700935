/*
 * Answers device questions from static state that is cached between calls. isMultiDisplay reads
 * the persist.sys.muiltdisplay_type property once into multiDisplayType and reports true only for
 * the value 2. isLargeScreen measures the real display size and checks whether its shorter side
 * reaches 600 density-scaled pixels. isSupported and isNotSupported return fixed answers.
 */
package miuix.internal.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.view.WindowManager;

import miuix.core.util.SystemProperties;

public class DeviceHelper {
    // -1 until read from the system property
    public static int multiDisplayType = -1;

    static {
        SystemProperties.getInt("ro.debuggable", 0);
    }

    public static float minLargeScreenWidth;
    public static Point displaySize;

    public static boolean isSupported() {
        return true;
    }

    public static boolean isNotSupported() {
        return false;
    }

    public static boolean isLargeScreen(Context context) {
        // The size is measured on the first call and then kept, except on a multi-display device,
        // where it is measured again on every call.
        if (displaySize == null ||
                isMultiDisplay()) {
            displaySize = new Point();
            ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealSize(displaySize);
            // Example: with density 2.75 the threshold is 1650 pixels, so a 1080 x 2400 display
            // (shorter side 1080) is not large.
            minLargeScreenWidth = 600 * Resources.getSystem().getDisplayMetrics().density;
        }
        return Math.min(displaySize.x, displaySize.y) >= minLargeScreenWidth;
    }

    public static boolean isMultiDisplay() {
        if (multiDisplayType == -1) {
            multiDisplayType = SystemProperties.getInt("persist.sys.muiltdisplay_type", 0);
        }
        return multiDisplayType == 2;
    }
}
