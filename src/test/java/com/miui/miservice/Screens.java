/*
 * Static helpers for Robolectric tests. open and start resolve an intent through the package
 * manager and build the matching activity, and fromApp builds one with the app named as its
 * referrer. fragment, next, texts and withText read back what a screen holds or started; the text
 * helpers walk the view tree depth-first and skip views that are not shown.
 */
package com.miui.miservice;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.miui.miservice.common.activity.ModuleActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/**
 * Opens screens as the app does and reads what they show.
 */
public final class Screens {
    /** Hosts the intent in the app's activity (or alias) that resolves it, as the system would. */
    public static ModuleActivity open(Intent intent) {
        // A throwaway activity supplies a PackageManager to resolve against; it is never set up.
        Activity any = Robolectric.buildActivity(Activity.class).get();
        ResolveInfo info = any.getPackageManager().resolveActivity(intent, 0);
        // The copy keeps the caller's action, data and extras but targets the resolved component,
        // which may be an alias name.
        Intent resolved = new Intent(intent).setClassName(info.activityInfo.packageName, info.activityInfo.name);
        // Always built as ModuleActivity whatever resolved, then taken through create, start and
        // resume by setup.
        return Robolectric.buildActivity(ModuleActivity.class, resolved).setup().get();
    }

    /** Creates and shows the app's activity that resolves the intent, as the system would. */
    public static <A extends Activity> A start(Intent intent) {
        Activity any = Robolectric.buildActivity(Activity.class).get();
        ResolveInfo info = any.getPackageManager().resolveActivity(intent, 0);
        try {
            @SuppressWarnings("unchecked")
            Class<A> type = (Class<A>) Class.forName(info.activityInfo.name);
            A activity = Robolectric.buildActivity(type, new Intent(intent).setClassName(info.activityInfo.packageName,
                    info.activityInfo.name)).setup().get();
            // Runs the main looper once more so work posted during setup finishes before the
            // caller looks at the activity.
            shadowOf(android.os.Looper.getMainLooper()).idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Builds the activity as the app starts it: the system names the app as its referrer. */
    public static <A extends Activity> ActivityController<A> fromApp(Class<A> type, Intent intent) {
        ActivityController<A> controller = Robolectric.buildActivity(type, intent);
        // Sets the private mReferrer field of Activity by reflection so the activity sees its own
        // package as the referrer; the controller comes back unstarted, so the caller picks the
        // lifecycle steps.
        ReflectionHelpers.setField(Activity.class, controller.get(), "mReferrer", controller.get().getPackageName());
        return controller;
    }

    public static <F extends Fragment> F fragment(ModuleActivity activity) {
        // Unchecked: the caller's type F must match the activity's fragment, or a
        // ClassCastException is thrown where the caller uses the result.
        @SuppressWarnings("unchecked")
        F fragment = (F) activity.fragment;
        return fragment;
    }

    /** The next activity a screen started. */
    public static Intent next(Activity activity) {
        // Takes the intent off the shadow's queue, so a second call answers the start after it, or
        // null.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The text of every shown TextView under the view. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    /** The shown TextView with this text. */
    public static TextView withText(View view, String text) {
        // Whole text, case included; the depth-first walk returns the first shown match.
        if (view.isShown() && view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void collect(View view, List<String> texts) {
        // isShown also checks the ancestors, so a hidden group ends the walk for its whole
        // subtree.
        if (!view.isShown()) {
            return;
        }
        // Empty TextViews are skipped, so the list holds only text that is actually shown.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
