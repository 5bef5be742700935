package miuix.internal.util;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Stand-in for the UI library's view helpers: whether the context is in night mode.
 */
public class ViewUtils {
    public static boolean isNightMode(Context context) {
        return (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
                == Configuration.UI_MODE_NIGHT_YES;
    }
}
