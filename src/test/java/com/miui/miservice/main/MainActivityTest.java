/*
 * Tests MainActivity, which starts another screen and finishes itself. It starts the feedback home
 * action with its own package name when something resolves that action, and otherwise the plain
 * bug-report action. On start it also removes the dynamic feedback shortcut and leaves other
 * shortcuts in place.
 */
package com.miui.miservice.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void opensTheFeedbackHomeWithThePackageName() {
        // setup() drives create, start and resume, and the shadow records the intent the activity
        // started in that time.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("miui.intent.action.BUGREPORT_HOME", started.getAction());
        assertEquals("com.miui.miservice", started.getStringExtra("packageName"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void opensBugReportWhenNothingResolvesTheHomeAction() {
        // Disabling the feedback home component leaves nothing to resolve the home action, so the
        // activity takes the bug-report path.
        context.getPackageManager().setComponentEnabledSetting(
                new ComponentName(context, "com.miui.miservice.feedback.FeedbackHomeActivity"),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("miui.intent.action.BUGREPORT", started.getAction());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void removesOnlyTheFeedbackShortcut() {
        ShortcutManager shortcuts = context.getSystemService(ShortcutManager.class);
        // Two shortcuts are added so the test can tell that only the one with id_submit_feedback
        // is removed.
        shortcuts.addDynamicShortcuts(Arrays.asList(shortcut("id_submit_feedback"), shortcut("other")));

        Robolectric.buildActivity(MainActivity.class).setup();

        assertEquals(1, shortcuts.getDynamicShortcuts().size());
        assertEquals("other", shortcuts.getDynamicShortcuts().get(0).getId());
    }

    /**
     * Builds a minimal dynamic shortcut; the builder needs a short label and an intent, so both
     * are set.
     */
    private ShortcutInfo shortcut(String id) {
        return new ShortcutInfo.Builder(context, id).setShortLabel(id)
                .setIntent(new Intent(Intent.ACTION_VIEW)).build();
    }
}
