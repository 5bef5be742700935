/*
 * Drives the push-notification path end to end under Robolectric. Bus messages make the push
 * router broadcast intents, and MiServiceReceiver turns a notification broadcast into a started
 * MiServiceUrlService, which posts through NotificationManager. BackendRule supplies a local
 * backend whose server a test can stop to make requests fail. Whether the title comes from the
 * intent extras or from the backend depends on the privacy_user_agreed flag in default shared
 * preferences. MiServiceReceiver keeps its boot-check flags in static fields, which newBoot clears
 * before every test.
 */
package com.miui.miservice.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.provider.Settings;

import com.app.core.common.router.ConfigManager;
import com.miui.miservice.BackendRule;
import com.miui.miservice.R;
import com.miui.miservice.Rx;
import com.miui.miservice.guide.notify.GuideNotificationFragment;
import com.miui.miservice.main.update.UpdateSuccessService;
import com.miui.miservice.mipush.MiServiceMessageReceiver;
import com.service.shared.common.util.PrivacyUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import stats.sdk.StatsSdk;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private static final String NOTIFICATION = "com.miui.miservice.MISERVICE_NOTIFICATION";

    @Rule
    public final BackendRule backend = new BackendRule();

    private final Application app = RuntimeEnvironment.getApplication();
    private final ConfigManager bus = ConfigManager.Holder.INSTANCE;

    /** The boot check runs once per process: each test is a new boot. */
    @Before
    public void newBoot() {
        // Both flags are static and would otherwise carry over from an earlier test method in the
        // same process.
        MiServiceReceiver.otaPageJumped = false;
        MiServiceReceiver.jumpSucceeded = false;
    }

    private Intent lastBroadcast() {
        // Returns the newest intent the shadow application recorded; it throws if nothing was
        // broadcast yet.
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        return sent.get(sent.size() - 1);
    }

    /** The notification broadcast as the system delivers it: the receiver starts the service, which runs. */
    private List<Notification> deliver(Intent broadcast) throws Exception {
        // onReceive is called directly instead of sending a broadcast, and the receiver must hand
        // the work to MiServiceUrlService rather than post anything itself.
        new MiServiceReceiver().onReceive(app, broadcast);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(MiServiceUrlService.class.getName(), started.getComponent().getClassName());
        // The service is built from the very intent the receiver started, so its extras reach
        // onStartCommand.
        MiServiceUrlService service = Robolectric.buildService(MiServiceUrlService.class, started).create().startCommand(0, 1).get();
        // The service finishes its work asynchronously and then stops itself, so notifications are
        // only read after it has stopped.
        Rx.waitUntil(() -> shadowOf(service).isStoppedBySelf());
        // The result holds every notification still posted, including ones from earlier
        // deliveries, unless the test cancelled them first.
        return shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
    }

    private static String title(Notification notification) {
        // String.valueOf turns a missing title into the text "null" instead of throwing.
        return String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TITLE));
    }

    @Test
    public void thePushRouterRegistersAndBroadcastsItsNotifications() {
        // The register message broadcasts a command intent. The hasReceiverForIntent check shows
        // that a receiver is registered for it, and onReceive is then called by hand to finish the
        // registration.
        bus.sendMessage(83886080);
        Intent registered = lastBroadcast();
        assertEquals("register", registered.getStringExtra("command"));
        assertTrue(shadowOf(app).hasReceiverForIntent(registered));
        new MiServiceMessageReceiver().onReceive(app, registered);

        // This message needs the Context argument and broadcasts the label "16" notification, with
        // its title taken from resources.
        bus.sendMessage(83886081, app);
        Intent huanji = lastBroadcast();
        assertEquals(NOTIFICATION, huanji.getAction());
        assertEquals("16", huanji.getStringExtra("intent_extra_key_label"));
        assertEquals(app.getString(R.string.miservice_notification_huanji_title), huanji.getStringExtra("intent_extra_key_title"));
        bus.sendMessage(83886082, app);
        assertEquals("boot", lastBroadcast().getStringExtra("intent_extra_key_type"));
        int before = shadowOf(app).getBroadcastIntents().size();
        // A non-Context argument is ignored, so the broadcast count must stay the same.
        bus.sendMessage(83886082, "not a context");
        assertEquals(before, shadowOf(app).getBroadcastIntents().size());
    }

    @Test
    public void theBootTypePostsTheBootGuideNotification() throws Exception {
        deliver(new Intent(NOTIFICATION).putExtra("intent_extra_key_type", "boot"));

        // The boot notification is looked up by the fixed id it is posted under, not by its
        // position in the list.
        Notification boot = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(555560947);
        assertEquals(app.getString(R.string.miservice_notification_boot_title), title(boot));
        assertEquals("com.miui.miservice.main.MainActivity",
                shadowOf(boot.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void withoutConsentTheExtrasAreShownWithItTheBackEndDecides() throws Exception {
        // Flag "3" with an explicit title; without consent the title in the extras is what gets
        // shown.
        Intent huanji = new Intent(NOTIFICATION).putExtra("intent_extra_key_label", "16").putExtra("intent_extra_key_flag", "3")
                .putExtra("intent_extra_key_title", "From the extras");
        List<Notification> posted = deliver(huanji);
        assertEquals("From the extras", title(posted.get(posted.size() - 1)));

        // commit writes synchronously, so the consent flag is already set when the next delivery
        // reads it.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("privacy_user_agreed", true).commit();
        // Earlier notifications are cleared so that the last one posted comes from this delivery.
        app.getSystemService(NotificationManager.class).cancelAll();
        posted = deliver(huanji);
        Notification fromServer = posted.get(posted.size() - 1);
        // With consent the title comes from the backend response that BackendRule serves, and the
        // tap opens the guide fragment on top of the main screen.
        assertEquals("Move data from your old phone", title(fromServer));
        Intent tap = shadowOf(fromServer.contentIntent).getSavedIntent();
        assertEquals(GuideNotificationFragment.class.getName(), tap.getStringExtra("fragmentName"));
        assertTrue(tap.getBooleanExtra("param_is_to_main", false));

        app.getSystemService(NotificationManager.class).cancelAll();
        // Flag "1" instead of "3": no notification may carry the title from the extras, and the
        // loop also passes if nothing is posted.
        posted = deliver(new Intent(huanji).putExtra("intent_extra_key_flag", "1"));
        for (Notification notification : posted) {
            assertFalse(title(notification).equals("From the extras"));
        }

        // With the backend stopped, the consented delivery falls back to the title in the extras.
        backend.server.stop();
        posted = deliver(huanji);
        assertEquals("From the extras", title(posted.get(posted.size() - 1)));
    }

    @Test
    public void aFirstProvisionedBootOpensTheUpdateGuideAndRunsTheDeferredInit() {
        // A provisioned device, a version name and a locked privacy state; the receiver's deferred
        // init is expected to clear userLocked.
        Settings.Global.putString(app.getContentResolver(), "device_provisioned", "1");
        android.os.SystemProperties.set("ro.miui.ui.version.name", "V12");
        PrivacyUtils.userLocked = true;

        new MiServiceReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));

        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(UpdateSuccessService.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra("jump_ota", false));
        // The stored version is the version name without its leading V, so "V12" is stored as
        // "12".
        assertEquals("12", Settings.Global.getString(app.getContentResolver(), "miui_pre_version_miservice"));
        assertFalse(PrivacyUtils.userLocked);
    }

    @Test
    public void aLaterBootOpensTheGuideOnlyWhenTheVersionRose() {
        // Stored "11" against the current "V125" (125) means the version rose, so the guide opens
        // and "125" is stored.
        Settings.Global.putString(app.getContentResolver(), "miui_pre_version_miservice", "11");
        android.os.SystemProperties.set("ro.miui.ui.version.name", "V125");
        new MiServiceReceiver().onReceive(app, new Intent(Intent.ACTION_LOCKED_BOOT_COMPLETED));
        assertEquals(UpdateSuccessService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // The receiver also hands the application context to StatsSdk.
        assertTrue(StatsSdk.getContext() == app);
        assertEquals("125", Settings.Global.getString(app.getContentResolver(), "miui_pre_version_miservice"));

        // The boot flag is reset as a new boot would reset it; the stored version now equals the
        // current 125, so no service starts.
        MiServiceReceiver.otaPageJumped = false;
        new MiServiceReceiver().onReceive(app, new Intent(Intent.ACTION_LOCKED_BOOT_COMPLETED));
        assertNull(shadowOf(app).getNextStartedService());
    }
}
