/*
 * Tests MainFragment, which switches between the feedback, guide and mine tabs, together with the
 * router's answers for the main module: route classes, a string, and message actions for accounts
 * and shortcuts. open() starts ModuleActivity with MainFragment and any extras, then idles the
 * main looper so the first tab is attached. The tests cover tab selection marks, guide cards
 * loaded from the backend and then written to the database, retry after a failed load, the index
 * extra that picks the first tab, the saved locale, back-key handling, scheduling of a pending OTA
 * upload, and the mine tab flag in the global region.
 */
package com.miui.miservice.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.os.Looper;
import android.view.KeyEvent;

import com.app.core.common.router.ConfigManager;
import com.miui.miservice.BackendRule;
import com.miui.miservice.R;
import com.miui.miservice.Rx;
import com.miui.miservice.Screens;
import com.miui.miservice.common.activity.ModuleActivity;
import com.miui.miservice.data.update.OTAUpdateData;
import com.miui.miservice.feedback.fragment.FeedbackFragment;
import com.miui.miservice.guide.GuideFragment;
import com.miui.miservice.main.update.UpdateSuccessService;
import com.miui.miservice.mine.MineFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import core.app.service.common.account.UserManager;
import lib.extension.android.helper.AppHelper;
import lib.service.module.common.mvvm.rx.RxBus;
import lib.service.module.common.mvvm.rx.RxEvent;

@RunWith(RobolectricTestRunner.class)
public class MainFragmentTest {
    @Rule
    public final BackendRule backend = new BackendRule();

    private final Application app = RuntimeEnvironment.getApplication();
    private final ConfigManager bus = ConfigManager.Holder.INSTANCE;
    private ModuleActivity activity;
    private MainFragment main;

    /** Each test's application makes its own account manager, as the app's start does. */
    @org.junit.Before
    public void newAccountManager() {
        // UserManager.instance is static and would outlive the previous test's application, so it
        // is cleared before the router message builds a new one.
        UserManager.instance = null;
        bus.sendMessage(50331650);
    }

    /**
     * The caller's intent is reused: its class and fragmentName are overwritten, and any other
     * extras, such as index, pass through to the fragment.
     */
    private void open(Intent extras) {
        activity = Screens.open(extras.setClass(app, ModuleActivity.class).putExtra("fragmentName", MainFragment.class.getName()));
        main = Screens.fragment(activity);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theRouterAnswersTheMainClassesAndActions() {
        // The router answers route classes and strings by small integer keys.
        assertEquals(MainActivity.class, bus.getRouteClass(0));
        assertEquals(UpdateSuccessService.class, bus.getRouteClass(1));
        assertEquals(app.getString(R.string.miui_main_bottom_bar_mine), bus.getString(4));

        // With an account of UserManager.ACCOUNT_TYPE present, message 2 leaves UserManager
        // holding a session.
        AccountManager.get(app).addAccountExplicitly(new Account("10001", UserManager.ACCOUNT_TYPE), null, null);
        bus.sendMessage(2);
        assertNotNull(UserManager.instance.session);

        ShortcutManager shortcuts = app.getSystemService(ShortcutManager.class);
        // An existing feedback shortcut with a stale label is relabelled by message 3 with the
        // app's submit string.
        shortcuts.addDynamicShortcuts(Collections.singletonList(new ShortcutInfo.Builder(app, "id_submit_feedback")
                .setShortLabel("old").setIntent(new Intent(Intent.ACTION_VIEW)).build()));
        bus.sendMessage(3, app);
        assertEquals(app.getString(R.string.miui_feedback_main_start_submit), shortcuts.getDynamicShortcuts().get(0).getShortLabel());
    }

    @Test
    public void theTabsSwitchMarkTheSelectedOneAndTheGuideTabGetsTheBackEndsCards() throws Exception {
        open(new Intent());
        // With no index extra the feedback tab opens, and its label is TAB_TEXT[1].
        assertTrue(main.currentFragment instanceof FeedbackFragment);
        assertTrue(main.TAB_TEXT[1].isSelected());

        // Choosing the guide tab marks TAB_TEXT[0] only; the guide then fills its cache from the
        // backend and afterwards writes the cards to the database, so the test waits for both.
        main.mGuideBottomBar.performClick();
        assertTrue(main.currentFragment instanceof GuideFragment);
        assertTrue(main.TAB_TEXT[0].isSelected() && !main.TAB_TEXT[1].isSelected());
        GuideFragment guide = (GuideFragment) main.currentFragment;
        Rx.waitUntil(() -> guide.mCachedData != null);
        assertEquals("Camera tips", guide.mCachedData.get(0).getTitle());
        Rx.waitUntil(() -> !Rx.first(new MainModel().loadDataFromDB(app)).getCardList().isEmpty());

        main.mMineBottomBar.performClick();
        assertTrue(main.currentFragment instanceof MineFragment);
        // A new intent with index "1" switches back to the feedback tab.
        main.onNewIntent(new Intent().putExtra("index", "1"));
        assertTrue(main.currentFragment instanceof FeedbackFragment);
    }

    @Test
    public void aFailedFirstLoadOfTheGuidesOffersRetry() throws Exception {
        // With the server stopped the guide's first load fails and the error stub is inflated;
        // after the restart, retry fills the guide cache.
        backend.server.stop();
        open(new Intent());
        main.mGuideBottomBar.performClick();
        Rx.waitUntil(() -> activity.findViewById(R.id.main_error_stub_inflated_id) != null);
        backend.server.start(0);

        activity.findViewById(R.id.tv_net_error_retry).performClick();
        GuideFragment guide = (GuideFragment) main.currentFragment;
        Rx.waitUntil(() -> guide.mCachedData != null);
    }

    @Test
    public void theIndexOpensTheMineTabAndKeysAndLocaleAreKept() {
        // Index "2" opens the mine tab, and the current locale's language tag is saved under
        // user_locale.
        open(new Intent().putExtra("index", "2"));

        assertTrue(main.currentFragment instanceof MineFragment);
        assertEquals(app.getResources().getConfiguration().getLocales().get(0).toLanguageTag(),
                AppHelper.getPreferences(app).getString("user_locale", ""));
        // After a tab switch, the back key still finishes the activity instead of returning to the
        // earlier tab.
        main.mGuideBottomBar.performClick();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aPendingOtaRecordSchedulesItsUpload() {
        // With a saved record and statistic state 2, opening the screen resets the retry count to
        // 0 and sets an alarm for the upload.
        AppHelper.saveOtaUpdateData(app, new OTAUpdateData());
        AppHelper.setOtaStatisticState(app, 2);
        open(new Intent());

        assertEquals(0, AppHelper.getPreferences(app).getInt("ota_retry_count", -1));
        assertNotNull(shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm());
    }

    @Test
    public void inTheGlobalRegionTheBackEndsMineTabFlagIsKept() throws Exception {
        // The subscription is made before opening so the first MineTabVisibleEvent is caught; the
        // region is put back to CN in finally so later tests see the default.
        java.util.List<Object> posted = new java.util.ArrayList<>();
        RxBus.Holder.INSTANCE.toObservable(RxEvent.MineTabVisibleEvent.class).subscribe(posted::add);
        android.os.SystemProperties.set("ro.product.locale.region", "IN");
        try {
            open(new Intent());
            Rx.waitUntil(() -> !posted.isEmpty());
        } finally {
            android.os.SystemProperties.set("ro.product.locale.region", "CN");
        }
        assertTrue(AppHelper.isShowMineTab(app));
        assertTrue(((RxEvent.MineTabVisibleEvent) posted.get(0)).visible);
    }
}
