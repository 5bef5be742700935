/*
 * Robolectric tests for the guide home fragment hosted in ModuleActivity, with data served by the
 * BackendRule backend. The ConfigManager router supplies the fragment class names and delivers
 * home data. A tapped card opens its detail screen, and the banner's auto-advance follows the
 * fragment's visibility. A refresh event reloads the cards from the database, and the options menu
 * opens the policy and restores a hidden icon. Each test calls open() first, which fills the
 * activity and home fields, and idles the main looper before reading views so that posted work has
 * run.
 */
package com.miui.miservice.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.app.core.common.router.ConfigManager;
import com.miui.miservice.BackendRule;
import com.miui.miservice.Rx;
import com.miui.miservice.Screens;
import com.miui.miservice.common.activity.ModuleActivity;
import com.miui.miservice.data.guide.GuideBannerData;
import com.miui.miservice.data.guide.GuideData;
import com.miui.miservice.data.guide.GuideResData;
import com.miui.miservice.guide.detail.GuideDetailFragment;
import com.miui.miservice.guide.notify.GuideNotificationFragment;
import com.miui.miservice.main.MainModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import lib.service.module.common.mvvm.rx.RxBus;
import lib.service.module.common.mvvm.rx.RxEvent;

@RunWith(RobolectricTestRunner.class)
public class GuideFragmentTest {
    /**
     * The rule supplies the backend that homeData() and the refresh test load from.
     */
    @Rule
    public final BackendRule backend = new BackendRule();

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The router singleton is shared by all tests; it both names fragment classes by key and
     * carries messages to a target.
     */
    private final ConfigManager bus = ConfigManager.Holder.INSTANCE;
    private ModuleActivity activity;
    private GuideFragment home;

    /**
     * Fetches the guide response from the backend through MainModel, passing no cached cards
     * (null), and blocks on the first emission.
     */
    private GuideResData homeData() throws Exception {
        return Rx.first(new MainModel().loadDataFromNet(app, null));
    }

    /**
     * Starts ModuleActivity with the fragment the router names for this key and keeps its
     * fragment; activity and home are unset until this runs.
     */
    private void open() {
        activity = Screens.open(new Intent(app, ModuleActivity.class).putExtra("fragmentName", (String) bus.getClassName(16777216)));
        home = Screens.fragment(activity);
    }

    @Test
    public void theRouterNamesTheGuideScreensAndHandsTheHomeItsData() throws Exception {
        // Two neighbouring router keys name the detail and notification fragments, while the next
        // key has no screen and returns null.
        assertEquals(GuideDetailFragment.class.getName(), bus.getClassName(16777218));
        assertEquals(GuideNotificationFragment.class.getName(), bus.getClassName(16777219));
        assertNull(bus.getClassName(16777220));
        open();

        // The router hands the fetched data to the home fragment, and idling the main looper lets
        // the resulting view updates run before the texts are read.
        bus.sendMessage(16777217, home, homeData());
        shadowOf(android.os.Looper.getMainLooper()).idle();

        // Joining all visible texts with "|" lets each contains check search the whole screen at
        // once.
        String shown = String.join("|", Screens.texts(home.mRootView));
        assertTrue(shown.contains("Camera tips"));
        assertTrue(shown.contains("Battery care"));
        assertTrue(home.mGuideAdapter.banner != null);
    }

    @Test
    public void aCardOpensItsGuideAndTheBannerFollowsVisibility() throws Exception {
        open();
        home.refreshData(homeData());
        shadowOf(android.os.Looper.getMainLooper()).idle();

        ((android.view.View) Screens.withText(home.mRootView, "Camera tips").getParent()).performClick();
        // Screens.next returns the intent the activity started; the detail screen is the same
        // ModuleActivity with a different fragmentName and the card as a Parcelable under
        // "detail_data".
        Intent detail = Screens.next(activity);
        assertEquals(GuideDetailFragment.class.getName(), detail.getStringExtra("fragmentName"));
        assertEquals("Camera tips", ((GuideData) detail.getParcelableExtra("detail_data")).getTitle());

        // Two banner pages give the auto-advance somewhere to go: after 3 seconds of looper time
        // the pager moves from page 0 to page 1.
        home.mBanner.setData(java.util.Arrays.asList(new GuideBannerData(), new GuideBannerData()));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        assertEquals(1, home.mBanner.pager.getCurrentItem());
        // While the fragment is hidden the banner does not advance, so after another 3 seconds it
        // still shows page 1.
        home.onVisibilityChanged(false);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        assertEquals(1, home.mBanner.pager.getCurrentItem());
        // Once the fragment is visible again the advance resumes, and with only two pages it wraps
        // from 1 back to 0.
        home.onVisibilityChanged(true);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        assertEquals(0, home.mBanner.pager.getCurrentItem());
    }

    @Test
    public void theRefreshEventReloadsTheCardsFromTheDatabase() throws Exception {
        // The save runs asynchronously, so the test polls GuideModel until the cards can be read
        // back before the fragment opens and reads the database.
        new MainModel().saveDataToDB(homeData().getCardList()).subscribe();
        Rx.waitUntil(() -> !Rx.first(new GuideModel().loadDataFromDB()).isEmpty());
        open();

        // A RefreshEvent with loadNet set is posted on the global RxBus; the test waits for the
        // fragment's cache and expects the two cards saved above.
        RxEvent.RefreshEvent refresh = new RxEvent.RefreshEvent();
        refresh.loadNet = true;
        RxBus.Holder.INSTANCE.post(refresh);
        Rx.waitUntil(() -> home.mCachedData != null);

        assertEquals(2, home.mCachedData.size());
    }

    @Test
    public void theMenuOpensThePolicyAndRestoresAHiddenIcon() {
        // The registered provider records restore requests, and while it is registered the restore
        // item is visible.
        com.miui.miservice.HiddenIconProvider launcher = com.miui.miservice.HiddenIconProvider.register();
        open();
        android.view.Menu menu = shadowOf(activity).getOptionsMenu();
        android.view.MenuItem restore = menu.findItem(com.miui.miservice.R.id.menu_item_add_description);
        assertTrue(restore.isVisible());

        // The privacy item starts an ACTION_VIEW intent; the restore item sends this package's
        // name to the provider and then hides itself.
        home.onOptionsItemSelected(menu.findItem(com.miui.miservice.R.id.menu_item_privacy));
        assertEquals(Intent.ACTION_VIEW, Screens.next(activity).getAction());
        home.onOptionsItemSelected(restore);
        assertEquals(app.getPackageName(), launcher.restored.get(0).getString("packageName"));
        assertFalse(restore.isVisible());
    }
}
