package com.service.shared.common.util;

import android.content.Context;
import android.preference.PreferenceManager;

import com.app.core.common.router.ConfigManager;

/**
 * The user's privacy agreement and the app's init tasks, which run only once it is given.
 */
public class PrivacyUtils {
    static final String KEY_USER_AGREED = "privacy_user_agreed";
    /** Set when the init tasks wait for the user's first unlock. */
    public static boolean userLocked;

    public static boolean isUserAgreed(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(KEY_USER_AGREED, false);
    }

    /** Runs the app's init tasks: the stats and push modules start through the message bus. */
    public static void start() {
        userLocked = false;
        ConfigManager.settings.instance.sendMessage(67108864);
        ConfigManager.settings.instance.sendMessage(83886080);
    }
}
