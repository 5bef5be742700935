/*
 * Tests the service that runs after a system update. It is started with the class route 1 maps to,
 * posts a foreground notification and picks a guide id from the UI version name, region and beta
 * flag. It then opens the guide deep link and stops itself. Without jump_ota, it compares the
 * stored previous major version with the current one, opens the guide only when the version rose,
 * and saves the current version. Router message 3 is also checked to relabel the feedback shortcut
 * in the current language. Beta and region are global, so @After resets them.
 */
package com.miui.miservice.main.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.provider.Settings;

import com.app.core.common.router.ConfigManager;
import com.miui.miservice.Rx;
import com.miui.miservice.common.utils.AppUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UpdateSuccessServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** As MainRouter's message 1 hands it to the boot check. */
    private UpdateSuccessService start(boolean jump) {
        // The intent names whatever class route 1 maps to, but buildService still creates
        // UpdateSuccessService. startCommand(0, 1) delivers the intent with start id 1.
        Class<?> service = (Class<?>) ConfigManager.Holder.INSTANCE.getRouteClass(1);
        return Robolectric.buildService(UpdateSuccessService.class, new Intent(app, service).putExtra("jump_ota", jump))
                .create().startCommand(0, 1).get();
    }

    @After
    public void release() {
        // isBeta is a static field, so a test that sets it would leak the value into every later
        // test.
        AppUtils.isBeta = false;
        android.os.SystemProperties.set("ro.product.locale.region", "CN");
    }

    @Test
    public void theGuideIdFollowsVersionRegionAndBeta() {
        android.os.SystemProperties.set("ro.miui.ui.version.name", "V12");
        UpdateSuccessService service = start(true);
        // A foreground notification is posted before the service stops itself.
        assertNotNull(shadowOf(service).getLastForegroundNotification());
        assertEquals("miservice://service.example/update?param_res_id=22", shadowOf(app).getNextStartedActivity().getDataString());
        assertTrue(shadowOf(service).isStoppedBySelf());

        // After the first start, getResId is read directly under each setting. With V12 and beta,
        // IN gives 10 and RU gives 12. With V11 and RU it gives 4, and with V125 and CN it gives
        // 100.
        AppUtils.isBeta = true;
        android.os.SystemProperties.set("ro.product.locale.region", "IN");
        assertEquals("10", service.getResId());
        android.os.SystemProperties.set("ro.product.locale.region", "RU");
        assertEquals("12", service.getResId());
        android.os.SystemProperties.set("ro.miui.ui.version.name", "V11");
        assertEquals("4", service.getResId());
        android.os.SystemProperties.set("ro.miui.ui.version.name", "V125");
        android.os.SystemProperties.set("ro.product.locale.region", "CN");
        assertEquals("100", service.getResId());
    }

    @Test
    public void withoutJumpItWaitsForThePreviousVersionAndOpensOnlyWhenItRose() throws Exception {
        android.os.SystemProperties.set("ro.miui.ui.version.name", "V12");
        // The stored previous version 11 is lower than the current V12, so the guide opens.
        Settings.Global.putString(app.getContentResolver(), "miui_pre_big_miui_version", "11");
        UpdateSuccessService service = start(false);
        Rx.waitUntil(() -> shadowOf(service).isStoppedBySelf());
        assertEquals("miservice://service.example/update?param_res_id=22", shadowOf(app).getNextStartedActivity().getDataString());

        // An equal stored version, 12 against V12, must open nothing.
        Settings.Global.putString(app.getContentResolver(), "miui_pre_big_miui_version", "12");
        UpdateSuccessService again = start(false);
        Rx.waitUntil(() -> shadowOf(again).isStoppedBySelf());
        // getNextStartedActivity removes what it returns, so the earlier guide intent is already
        // gone. Null here means the second start opened nothing.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("12", Settings.Global.getString(app.getContentResolver(), "miui_pre_version_miservice"));
    }

    @Test
    public void aLocaleChangeRelabelsTheFeedbackShortcutInTheNewLanguage() {
        android.content.pm.ShortcutManager shortcuts = app.getSystemService(android.content.pm.ShortcutManager.class);
        // Seeds the shortcut with a stale label. Message 3 must find it by its id and replace the
        // label with the current string.
        shortcuts.addDynamicShortcuts(java.util.Collections.singletonList(new android.content.pm.ShortcutInfo.Builder(app, "id_submit_feedback")
                .setShortLabel("old").setIntent(new Intent(Intent.ACTION_VIEW)).build()));
        ConfigManager.Holder.INSTANCE.sendMessage(3, app);
        assertEquals(app.getString(com.miui.miservice.R.string.miui_feedback_main_start_submit),
                shortcuts.getDynamicShortcuts().get(0).getShortLabel().toString());
    }
}
