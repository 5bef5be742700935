/*
 * Gathers static helpers that screens call to launch activities, fragments and links, to check the
 * device's lock state and orientation, and to show toasts. Every launch goes through the
 * four-argument startActivity, so a missing target is logged instead of thrown. startFragment and
 * openLink only build the intent before handing it there. The class holds no state.
 */
package com.navigation.core.router;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.UserManager;
import android.widget.Toast;

import app.core.service.main.page.track.OtaTracker;
import com.miui.miservice.common.activity.ModuleActivity;
import com.miui.miservice.common.utils.LogUtils;
import lib.extension.android.helper.AppHelper;

/**
 * Navigation and activity-launch helper.
 */
public class Router {
    private static final String TAG = "MiSrv:Router";

    /** True while the user's credential-protected storage is still locked (before the first unlock). */
    public static boolean isLocked(Context context) {
        UserManager userManager = context.getSystemService(UserManager.class);
        // When the UserManager service is not available, the user counts as unlocked.
        return userManager != null && !userManager.isUserUnlocked();
    }

    public static boolean isLandscape(Activity activity) {
        // A null activity gives false.
        return activity != null
                && activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /** Starts the intent (for a result when requestCode is 0 or more); a missing target is logged. */
    public static void startActivity(Activity activity, Intent intent, int requestCode, Bundle options) {
        try {
            // Any request code of 0 or more asks for a result; the overloads below pass -1 for a
            // plain start.
            if (requestCode >= 0) {
                activity.startActivityForResult(intent, requestCode, options);
            } else {
                activity.startActivity(intent, options);
            }
        } catch (ActivityNotFoundException e) {
            LogUtils.warn(TAG, "no activity for " + intent);
        }
    }

    public static void startActivity(Activity activity, Intent intent) {
        startActivity(activity, intent, -1, null);
    }

    public static void startActivityForResult(Activity activity, Intent intent, int requestCode, Bundle options) {
        startActivity(activity, intent, requestCode, options);
    }

    public static void showToast(Context context, int textRes) {
        Toast.makeText(context, textRes, Toast.LENGTH_SHORT).show();
    }

    /** The type of the system account the app signs in with. */
    public static String getAccountType() {
        // Fully qualified because android.os.UserManager is imported under the same simple name.
        return core.app.service.common.account.UserManager.ACCOUNT_TYPE;
    }

    /** Opens the fragment in a ModuleActivity with the intent's extras. */
    public static void startFragment(Activity activity, String fragmentName, Intent intent) {
        // The caller's intent is changed in place: any component it named is replaced with
        // ModuleActivity.
        intent.setClass(activity, ModuleActivity.class);
        intent.putExtra("fragmentName", fragmentName);
        startActivity(activity, intent, -1, null);
    }

    /** Keeps the OTA guide's record before the app hands the user on. */
    public static void beforeLeave(Activity activity) {
        AppHelper.saveOtaUpdateData(activity, OtaTracker.Holder.INSTANCE.mData);
    }

    /** Opens the link in the app that views it. */
    public static void openLink(Activity activity, String url) {
        // A link that no app can view ends in the log, not a crash, through startActivity's catch.
        startActivity(activity, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
