package com.miui.miservice.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
    public void opensBugReportWhenNothingResolvesTheHomeAction() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("miui.intent.action.BUGREPORT", started.getAction());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void opensTheHomeActionWithThePackageNameWhenItResolves() {
        ComponentName home = new ComponentName("com.example.bugreport", "com.example.bugreport.Home");
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(home);
        IntentFilter filter = new IntentFilter("miui.intent.action.BUGREPORT_HOME");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(home, filter);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("miui.intent.action.BUGREPORT_HOME", started.getAction());
        assertEquals("com.miui.miservice", started.getStringExtra("packageName"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void removesOnlyTheFeedbackShortcut() {
        ShortcutManager shortcuts = context.getSystemService(ShortcutManager.class);
        shortcuts.addDynamicShortcuts(Arrays.asList(shortcut("id_submit_feedback"), shortcut("other")));

        Robolectric.buildActivity(MainActivity.class).setup();

        assertEquals(1, shortcuts.getDynamicShortcuts().size());
        assertEquals("other", shortcuts.getDynamicShortcuts().get(0).getId());
    }

    private ShortcutInfo shortcut(String id) {
        return new ShortcutInfo.Builder(context, id).setShortLabel(id)
                .setIntent(new Intent(Intent.ACTION_VIEW)).build();
    }
}
