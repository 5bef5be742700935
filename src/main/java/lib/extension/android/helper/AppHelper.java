/*
 * Static helpers used across the app, mostly over the default shared preferences: the cached
 * learned guide labels, the mine-tab flag, the pending OTA record and the locale values. The
 * notification helpers create the app's channel before every post, so callers need no setup. The
 * other methods start services, mask text for logs and open the main or home screen.
 */
package lib.extension.android.helper;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.collection.ArraySet;

import com.app.core.common.router.ConfigManager;
import com.google.gson.Gson;
import com.miui.miservice.R;
import com.miui.miservice.data.update.OTAUpdateData;
import com.miui.miservice.main.MainActivity;

/**
 * The app's helper: preferences, notifications, services and leaving for the main screen or home.
 */
public class AppHelper {
    /**
     * Shared by guide notifications and foreground-service notifications.
     */
    public static final String CHANNEL_ID = "miservice_guide_channel_id";

    public static SharedPreferences getPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /** The guide pages learned so far (their labels), read once from the preferences. */
    public static ArraySet<Integer> sTaskLearned;

    /**
     * Reads the stored JSON array only on the first call; later calls return the same set, so
     * callers that change the set change the cache.
     */
    public static ArraySet<Integer> getTaskLearned(Context context) {
        if (sTaskLearned == null) {
            ArraySet<Integer> learned = new ArraySet<>();
            String saved = getPreferences(context).getString("task_learned", null);
            if (saved != null) {
                // Gson reads the text as an array of Number and intValue truncates, so [3, 7.0]
                // gives {3, 7}; malformed JSON makes Gson throw out of this method.
                for (Number label : new Gson().fromJson(saved, Number[].class)) {
                    learned.add(label.intValue());
                }
            }
            sTaskLearned = learned;
        }
        return sTaskLearned;
    }

    /** Whether the back end lets global builds show the mine tab (its last answer). */
    public static boolean isShowMineTab(Context context) {
        return getPreferences(context).getBoolean("show_mine_tab", false);
    }

    /** The OTA guide's usage record waiting to be sent; null when none. */
    public static OTAUpdateData getOtaUpdateData(Context context) {
        String saved = getPreferences(context).getString("ota_update_data", null);
        // A record stored as malformed JSON makes Gson throw here.
        return saved == null ? null : new Gson().fromJson(saved, OTAUpdateData.class);
    }

    /** Keeps the record to send; null clears it. */
    public static void saveOtaUpdateData(Context context, OTAUpdateData data) {
        // putString with a null value removes the key, which is how null clears the record.
        getPreferences(context).edit().putString("ota_update_data", data == null ? null : new Gson().toJson(data)).apply();
    }

    /** The record's upload attempts so far. */
    public static void setOtaStatisticState(Context context, int retryCount) {
        getPreferences(context).edit().putInt("ota_retry_count", retryCount).apply();
    }

    /** The text as a number; the default when it is none. */
    public static int parseInt(String text, int defaultValue) {
        // parseInt throws for null, empty or non-numeric text and for values outside the int
        // range; for example, "12" gives 12, while "12a" or "99999999999" gives the default.
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static void saveLocale(Context context, String locale) {
        getPreferences(context).edit().putString("user_locale", locale).apply();
    }

    public static void saveLocaleChanged(Context context, boolean changed) {
        getPreferences(context).edit().putBoolean("locale_changed", changed).apply();
    }

    public static void startService(Context context, Intent intent) {
        // A service started this way must call startForeground soon after starting, as
        // startForeground below does.
        context.startForegroundService(intent);
    }

    /** The notification manager, with the app's channel made. */
    public static NotificationManager getNotificationManager(Context context) {
        // Creating a channel whose id already exists makes no second channel, so this can run
        // before every post.
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                context.getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH));
        return manager;
    }

    /**
     * Posts a guide notification; a tap opens the guide of the label (flag 3: the notification
     * guide, else the guide detail of that flag), and back goes to the main screen when toMain.
     */
    public static void showNotification(Context context, String title, String text, int label, int flag, boolean toMain) {
        // The target activity is named as text, and ConfigManager supplies the fragment class: one
        // id when flag is 3, another otherwise. The label and the flag travel as strings.
        Intent open = new Intent().setClassName(context, "com.miui.miservice.common.activity.ModuleActivity")
                .putExtra("fragmentName", (String) ConfigManager.Holder.INSTANCE.getClassName(flag == 3 ? 16777219 : 16777218))
                .putExtra("detail_label", String.valueOf(label)).putExtra("detail_flag", String.valueOf(flag))
                .putExtra("param_is_to_main", toMain).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // label * 10 + flag gives each pair its own number while flag stays within 0 to 9; for
        // example, label 5 with flag 3 gives 53. The same number is the request code and the
        // notification id, so a repeat post replaces the earlier notification, and
        // FLAG_UPDATE_CURRENT refreshes its extras.
        PendingIntent tap = PendingIntent.getActivity(context, label * 10 + flag, open,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        getNotificationManager(context).notify(label * 10 + flag, new Notification.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.public_small_icon).setContentTitle(title).setContentText(text)
                .setContentIntent(tap).setAutoCancel(true).build());
    }

    /** Runs the service in the foreground with a notification of the text on the app's channel. */
    public static void startForeground(Service service, int id, String text) {
        // Called only to create the channel that the notification below posts to.
        getNotificationManager(service);
        service.startForeground(id, new Notification.Builder(service, CHANNEL_ID).setContentText(text)
                .setSmallIcon(R.drawable.public_small_icon).build());
    }

    /** Drops the cached guide banners; fresh guide data replaces them. */
    public static void clearGuideCache(Context context) {
        getPreferences(context).edit().remove("banner_data").apply();
    }

    /** The text for a log line: its first and last four characters, the rest starred. */
    public static String mask(String text) {
        // Texts of eight characters or fewer are replaced entirely; for example, "abcdefghij"
        // gives "abcd****ghij".
        if (text == null || text.length() <= 8) {
            return "****";
        }
        return text.substring(0, 4) + "****" + text.substring(text.length() - 4);
    }

    /** Opens the app's main screen. */
    public static void goToMain(Activity activity) {
        if (activity != null) {
            // A null activity is ignored, and nothing here finishes the caller.
            activity.startActivity(new Intent(activity, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    /** Leaves for the launcher's home screen. */
    public static void goHome(Activity activity) {
        if (activity != null) {
            // ACTION_MAIN with CATEGORY_HOME resolves to the launcher's home screen.
            activity.startActivity(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
