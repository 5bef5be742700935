package app.support.service.common.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Network helpers.
 */
public class NetworkUtils {
    /** Hands the page to the browser. */
    public static void openUrl(Context context, String url) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
