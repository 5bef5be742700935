/*
 * Returns a window mode code: 8192 outside freeform mode, otherwise a code picked from the
 * window's height-to-width ratio.
 */
package miuix.core.util.screenutils;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.view.WindowManager;
import android.view.WindowMetrics;

import miuix.core.util.MiuixUIUtils;

public class FreeFormModeHelper {
    public static int getFreeFormWindowMode(Context context) {
        MultiWindowModeHelper.WindowInfo windowInfo;

        if (!MiuixUIUtils.isFreeformMode(context)) {
            windowInfo = new MultiWindowModeHelper.WindowInfo();
            windowInfo.mode = 8192;
        } else {
            WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
            float maxHeightWidthRato = 0.0f;
            // API 30 and up read the current window bounds; older versions read the default
            // display size, so there the ratio is the display's.
            if (Build.VERSION.SDK_INT >= 30/*Build.VERSION_CODES.R*/) {
                WindowMetrics windowMetrics = windowManager.getCurrentWindowMetrics();
                if (windowMetrics != null && windowMetrics.getBounds().width() != 0) {
                    int width = windowMetrics.getBounds().width();
                    int height = windowMetrics.getBounds().height();
                    // Example: 1080 wide by 1920 high gives 1.777, which lands in 1.76 to 1.79 and
                    // yields 8193; 1920 by 1080 gives 0.5625 and yields 8196.
                    maxHeightWidthRato = (height * 1.0f) / width;
                }
            } else {
                Point point = new Point();
                windowManager.getDefaultDisplay().getSize(point);
                int minW = point.x;
                int maxH = point.y;

                if (minW != 0) {
                    maxHeightWidthRato = (maxH * 1.0f) / minW;
                }
            }

            windowInfo = new MultiWindowModeHelper.WindowInfo();

            // Map the height/width ratio of the window to a window mode code
            if (maxHeightWidthRato <= 0.0f) {
                // A ratio still at 0 means the width was zero or no metrics came back; it is given
                // the same code as non-freeform mode.
                windowInfo.mode = 8192;
            } else if (maxHeightWidthRato >= 0.740f && maxHeightWidthRato < 0.760f) {
                windowInfo.mode = 8195;
            } else if (maxHeightWidthRato >= 1.32f && maxHeightWidthRato < 1.34f) {
                windowInfo.mode = 8194;
            } else if (maxHeightWidthRato >= 1.76f && maxHeightWidthRato < 1.79f) {
                windowInfo.mode = 8193;
            } else {
                // Every ratio outside the three bands falls here, e.g. 1.0 for a square window.
                windowInfo.mode = 8196;
            }
        }
        return windowInfo.mode;
    }
}
