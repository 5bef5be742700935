package miuix.core.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

/**
 * Stand-in for the UI library's window helpers: whether the context's activity runs in a freeform
 * (floating) window, i.e. in multi-window mode but not split.
 */
public class MiuixUIUtils {
    public static boolean isFreeformMode(Context context) {
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity && ((Activity) context).isInMultiWindowMode()
                && !((Activity) context).isInPictureInPictureMode();
    }
}
