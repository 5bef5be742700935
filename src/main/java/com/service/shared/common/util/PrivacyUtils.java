/*
 * Keeps the privacy agreement flag and starts the app's init tasks once the agreement is given.
 * showPrivacyDialog launches the agreement screen, and the caller's onActivityResult passes the
 * result to handlePrivacyResult, whose callback decides what follows. markAccepted stores the
 * flag, start runs the init tasks, and isUserAgreed reads the stored flag on later launches.
 */
package com.service.shared.common.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.miui.miservice.common.activity.PermissionConfirmActivity;
import android.preference.PreferenceManager;

import com.app.core.common.router.ConfigManager;

import app.support.service.common.utils.NetworkUtils;

/**
 * The user's privacy agreement and the app's init tasks, which run only once it is given.
 */
public class PrivacyUtils {
    /**
     * A boolean in the default preferences; when it is absent, the user has not agreed.
     */
    static final String KEY_USER_AGREED = "privacy_user_agreed";
    static final String USER_PROTOCOL_URL = "https://www.vendor.example/about/user-agreement";
    static final String PRIVACY_URL = "https://www.vendor.example/about/privacy";
    /** Set when the init tasks wait for the user's first unlock. */
    public static boolean userLocked;

    /** Told the user's answer to the privacy agreement. */
    public interface PrivacyCallback {
        void onAccept();

        void onNotAccept();
    }

    public static final int REQUEST_PRIVACY = 1001;

    public static boolean isAccepted(Activity activity) {
        return isUserAgreed(activity);
    }

    public static void markAccepted() {
        // Writes through AppInitializer's Application, so AppInitializer.init must have run; apply
        // writes the file in the background.
        PreferenceManager.getDefaultSharedPreferences(AppInitializer.getApplication()).edit().putBoolean(KEY_USER_AGREED, true).apply();
    }

    /** Asks for the agreement on the agreement screen (request 1001); its answer comes to handlePrivacyResult. */
    public static void showPrivacyDialog(Activity activity, FragmentManager fragmentManager, PrivacyCallback callback) {
        // The result arrives in the activity's onActivityResult under REQUEST_PRIVACY, which must
        // pass it to handlePrivacyResult.
        activity.startActivityForResult(new Intent(activity, PermissionConfirmActivity.class), REQUEST_PRIVACY);
    }

    /** The agreement screen's answer (its extra permission_confirm_result) to the callback. */
    public static void handlePrivacyResult(Activity activity, Intent data, PrivacyCallback callback) {
        // Null data, as when the user backs out, or a missing extra counts as a refusal. Nothing
        // is stored here; markAccepted does that.
        if (data != null && data.getBooleanExtra("permission_confirm_result", false)) {
            callback.onAccept();
        } else {
            callback.onNotAccept();
        }
    }

    public static boolean isUserAgreed(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(KEY_USER_AGREED, false);
    }

    /** Runs the app's init tasks: the stats and push modules start through the message bus. */
    public static void start() {
        userLocked = false;
        // The two messages are sent in this order on every call.
        ConfigManager.Holder.INSTANCE.sendMessage(67108864);
        ConfigManager.Holder.INSTANCE.sendMessage(83886080);
    }

    /** Runs the task when the location is granted; else asks the fragment's user for it (requestCode). */
    public static void requestPermission(Activity activity, Fragment fragment, int requestCode, Runnable onGranted) {
        String[] location = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
        // Both permissions must be held; when only coarse location is granted, both are asked for
        // again.
        if (ContextCompat.checkSelfPermission(activity, location[0]) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(activity, location[1]) == PackageManager.PERMISSION_GRANTED) {
            onGranted.run();
        } else {
            // The answer then comes to the fragment's onRequestPermissionsResult, and onGranted is
            // not run from here.
            fragment.requestPermissions(location, requestCode);
        }
    }

    public static String getUserProtocolUrl() {
        return USER_PROTOCOL_URL;
    }

    /** Opens the privacy policy page. */
    public static void openPrivacy(Context context) {
        NetworkUtils.openUrl(context, PRIVACY_URL);
    }
}
