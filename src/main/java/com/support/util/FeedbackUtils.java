/*
 * Wraps one private preferences file for the report form and adds checks the form uses on files,
 * activities and reports. Drafts are stored as one entry per field, with the draft's key appended
 * to the field's prefix. The getters read directly, and putBooleanPref applies its own change.
 * putIntPref and clearDraft only stage changes on an editor that the caller commits.
 */
package com.support.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.xiaomi.miui.feedback.common.model.FeedbackReport;

import java.net.URLConnection;
import java.util.Arrays;
import java.util.Collection;

/**
 * The report form's preferences (one file, shared with the log-agreement answer) and small checks.
 */
public class FeedbackUtils {
    public static final String PREFS_NAME = "com.miui.bugreport_preferences";
    /** Modules whose problems are hard to judge without a picture. */
    public static final Collection<String> PHOTO_REQUIRED_PACKAGES = Arrays.asList("com.android.camera", "com.miui.gallery");
    /**
     * Each prefix is joined to the draft key as it is. For draft key "7", the description entry is
     * "pref_feedback_data_desc_7" and the occurrence entry is
     * "pref_feedback_data_occurrence_time7".
     */
    private static final String[] DRAFT_KEYS = {"pref_feedback_data_tile_", "pref_feedback_data_desc_",
            "pref_feedback_data_problem_class_", "pref_feedback_data_module_package_name_",
            "pref_feedback_data_module_app_title_", "pref_feedback_data_module_subtype_",
            "pref_feedback_data_contact_info_", "pref_feedback_app_tag_info_",
            "pref_feedback_data_third_package_name_", "pref_feedback_data_reproductivity_index_",
            "pref_feedback_data_occurrence_time", "pref_feedback_data_screenshot_path_"};

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static SharedPreferences.Editor getEditor(Context context) {
        return prefs(context).edit();
    }

    public static boolean getBooleanPref(String key, Context context, boolean defaultValue) {
        return prefs(context).getBoolean(key, defaultValue);
    }

    public static void putBooleanPref(String key, boolean value, Context context) {
        getEditor(context).putBoolean(key, value).apply();
    }

    public static String getStringPref(Context context, String key) {
        return prefs(context).getString(key, null);
    }

    /** -1 when nothing is stored. */
    public static int getIntPref(Context context, String key) {
        // A stored -1 reads the same as no entry.
        return prefs(context).getInt(key, -1);
    }

    /**
     * Only stages the value; nothing is saved until the caller applies or commits the editor.
     */
    public static void putIntPref(SharedPreferences.Editor editor, String key, int value) {
        editor.putInt(key, value);
    }

    /** Removes every entry of the draft saved under the key. */
    public static void clearDraft(SharedPreferences.Editor editor, String draftKey) {
        // Entries outside DRAFT_KEYS are kept, and the removals wait for the caller's apply or
        // commit.
        for (String key : DRAFT_KEYS) {
            editor.remove(key + draftKey);
        }
    }

    public static boolean isVideo(String path) {
        // Judged by the name's extension only, never by the content; a null path or an unknown
        // extension gives false.
        String type = path == null ? null : URLConnection.guessContentTypeFromName(path);
        return type != null && type.startsWith("video/");
    }

    public static boolean isActivityAlive(Activity activity) {
        // A finishing activity already counts as dead.
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    public static boolean isPhotoRequired(FeedbackReport report) {
        // Needs an exact package match; a null package name gives false.
        return PHOTO_REQUIRED_PACKAGES.contains(report.getPackageName());
    }

    public static void hideSoftInput(Context context, View view) {
        // The null checks make the call do nothing when the context or the view is missing.
        if (context != null && view != null) {
            context.getSystemService(InputMethodManager.class).hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
