package app.support.service.common.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Network helpers.
 */
public class NetworkUtils {
    public static boolean isNetworkConnected(Context context) {
        android.net.NetworkInfo info = context.getSystemService(android.net.ConnectivityManager.class).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** The active network's type name ("WIFI", "MOBILE"), or "none". */
    public static String getNetType(Context context) {
        android.net.NetworkInfo info = context.getSystemService(android.net.ConnectivityManager.class).getActiveNetworkInfo();
        return info == null ? "none" : info.getTypeName();
    }

    public static boolean isWifiConnected(Context context) {
        android.net.ConnectivityManager manager = context.getSystemService(android.net.ConnectivityManager.class);
        android.net.NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == android.net.ConnectivityManager.TYPE_WIFI;
    }

    /** Hands the page to the browser. */
    public static void openUrl(Context context, String url) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
