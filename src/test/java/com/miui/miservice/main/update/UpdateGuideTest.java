/*
 * Robolectric tests that walk the post-update guide from start to end. A deep link carrying
 * param_res_id starts UpdateGuideActivity. Its home fragment loads the guide from the backend,
 * then hands it to the detail pager. The pager steps through the pages, then opens the store link
 * or the end page, and the end page records the finish and returns to the launcher. Tests read
 * package-visible fields and drive the main looper by hand, so timeouts are passed with idleFor
 * rather than waited out. Region is a global system property and paramResId is static, so both are
 * reset around every test.
 */
package com.miui.miservice.main.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import androidx.viewpager.widget.ViewPager;

import com.miui.miservice.BackendRule;
import com.miui.miservice.R;
import com.miui.miservice.Rx;
import com.miui.miservice.Screens;
import com.miui.miservice.common.webview.BaseWebView;
import com.miui.miservice.data.update.UpdateExternalData;
import com.miui.miservice.data.update.UpdateGuideData;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.core.service.main.page.track.OtaTracker;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;
import lib.extension.android.helper.AppHelper;
import stats.sdk.StatsSdk;

@RunWith(RobolectricTestRunner.class)
public class UpdateGuideTest {
    @Rule
    public BackendRule backend = new BackendRule();
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void reset() {
        // paramResId is static on the activity, so an id taken from one test's deep link would
        // otherwise still be set when the next test in the same JVM starts.
        UpdateGuideActivity.paramResId = null;
    }

    @After
    public void region() {
        // Several tests switch the region to IN. Putting CN back keeps later tests on the default
        // region, the one in which the end page offers Learn more.
        android.os.SystemProperties.set("ro.product.locale.region", "CN");
    }

    /**
     * Builds a three-page guide with ids 1, 2 and 3. A null shopLink means no store step, so
     * passing the last page opens the end page. A market link makes that same step open the store
     * first.
     */
    static UpdateGuideData guide(String shopLink) {
        UpdateGuideData data = new UpdateGuideData();
        data.setTitle("What's new");
        data.setUrl("http://127.0.0.1/pages/update/");
        data.setOtaPageIdList(Arrays.asList(1, 2, 3));
        data.setCoverTitle("Cover");
        data.setCoverSubTitle("Sub");
        data.setKnowMoreLink("http://127.0.0.1/pages/update/more");
        data.setAppShopLink(shopLink);
        return data;
    }

    private Intent link(String id) {
        // Same URI form the update service launches. The id 22 is a guide the backend serves; the
        // tests use 999 as an id with no guide.
        return new Intent(Intent.ACTION_VIEW, Uri.parse("miservice://service.example/update?param_res_id=" + id));
    }

    @Test
    public void theClassicHomeLoadsItsGuideAndOpensTheDetailPages() throws Exception {
        UpdateGuideActivity activity = Screens.start(link("22"));
        UpdateGuideHomeFragment home = (UpdateGuideHomeFragment) activity.mFragment;
        assertNotNull(Screens.withText(home.mRootView, "Your system is up to date"));
        // The pack id parsed from the link is in the tracker singleton as soon as the screen
        // starts, before any guide data has arrived.
        assertEquals(22, OtaTracker.Holder.INSTANCE.mData.getPackId());
        // The guide loads asynchronously, so the click below has nothing to hand on until
        // mGuideData is set.
        Rx.waitUntil(() -> home.mGuideData != null);
        // The test calls the surface listener itself, so the logo video receives a surface without
        // a real display.
        home.mLogoVideo.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 160, 160);
        assertNotNull(home.mSurface);

        home.mBtGetFunction.performClick();
        Intent detail = Screens.next(activity);
        assertEquals(UpdateDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(UpdateGuideDetailFragment.class.getName(), detail.getStringExtra("fragmentName"));
        // The three page ids in the guide arrive at the detail screen as three page entries inside
        // the parcel.
        assertEquals(3, ((UpdateGuideData) detail.getParcelableExtra("param_update_data")).getPageData().size());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutItsGuideTheHomeGoesBackToTheHomeScreen() throws Exception {
        UpdateGuideActivity activity = Screens.start(link("999"));
        UpdateGuideHomeFragment home = (UpdateGuideHomeFragment) activity.mFragment;
        // Lets the request for the unknown id run first, so at the tap there is still no guide
        // data.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Taken before the tap, so the record date written when the timeout fires must be at or
        // after it.
        long tap = System.currentTimeMillis();
        home.mBtGetFunction.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(UpdateGuideHomeFragment.REQUEST_TIME_OUT));

        // Once REQUEST_TIME_OUT passes without data, the tap launches the launcher (CATEGORY_HOME)
        // instead of the detail pages and shows the back-to-home label.
        assertEquals(Intent.CATEGORY_HOME, Screens.next(activity).getCategories().iterator().next());
        assertNotNull(Screens.withText(home.mRootView, app.getString(R.string.miui_main_update_back_to_home)));
        assertEquals(OtaTracker.FINISH_HOME, AppHelper.getOtaUpdateData(app).getFinishType());
        assertTrue(AppHelper.getOtaUpdateData(app).getRecordDate() >= tap);
        // The activity finishes only after a second wait of BACK_TO_HOME_TIME_OUT, not when the
        // launcher starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(UpdateGuideHomeFragment.BACK_TO_HOME_TIME_OUT));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void dataArrivingAfterTheTimeoutOpensNothingOnceTheHomeScreenIsShown() {
        // Routing the io scheduler to a TestScheduler holds the guide response until
        // triggerActions. That lets the timeout fire while the request is still pending.
        TestScheduler network = new TestScheduler();
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> network);
        try {
            UpdateGuideActivity activity = Screens.start(link("22"));
            UpdateGuideHomeFragment home = (UpdateGuideHomeFragment) activity.mFragment;
            home.mBtGetFunction.performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(UpdateGuideHomeFragment.REQUEST_TIME_OUT));
            assertEquals(Intent.CATEGORY_HOME, Screens.next(activity).getCategories().iterator().next());

            // Releasing the late response must start nothing, because the screen has already gone
            // to the launcher.
            network.triggerActions();
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(Screens.next(activity));
        } finally {
            // Restores the default handler so later tests' requests run on the real io scheduler
            // again.
            RxJavaPlugins.setIoSchedulerHandler(null);
        }
    }

    /**
     * Opens the detail screen the way the home fragment does. UpdateDetailActivity.start is called
     * from a bare host activity, then the intent it issued is started.
     */
    private UpdateGuideDetailFragment detail(UpdateGuideData data) {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        UpdateDetailActivity.start(home, UpdateGuideDetailFragment.class.getName(), new Intent().putExtra("param_update_data", data));
        UpdateDetailActivity activity = Screens.start(Screens.next(home));
        return (UpdateGuideDetailFragment) activity.mFragment;
    }

    @Test
    public void theDetailPagesStepForwardAndBackThenOpenTheEndPage() throws Exception {
        UpdateGuideDetailFragment detail = detail(guide(null));
        ViewPager pager = detail.mViewPager;
        assertEquals(3, pager.getAdapter().getCount());

        detail.mBtNextPage.performClick();
        // mCurrentPosition is zero-based, so one Next from page 0 gives 1.
        assertEquals(1, detail.mCurrentPosition);
        UpdateGuideDetailItemFragment first = (UpdateGuideDetailItemFragment) detail.mFragments.get(0);
        long shown = first.getTotalTime();
        Thread.sleep(5);
        // Hiding a page that is already hidden must not add time. Its total stays at the value it
        // had when the pager left it, even after the sleep.
        first.setUserVisibleHint(false); // as the pager does when it adds a hidden page back
        assertEquals(shown, first.getTotalTime());
        detail.mBtPrePage.performClick();
        assertEquals(0, detail.mCurrentPosition);
        // From position 0, two Nexts reach the last page (2) and the third moves past it. With no
        // store link, that third step opens the end page.
        detail.mBtNextPage.performClick();
        detail.mBtNextPage.performClick();
        detail.mBtNextPage.performClick();

        Intent end = Screens.next(detail.getActivity());
        assertEquals(UpdateEndActivity.class.getName(), end.getComponent().getClassName());
        assertEquals("Cover", ((UpdateGuideData) end.getParcelableExtra("param_update_data")).getCoverTitle());
        // With no store link, nothing marks the recommendation as exposed.
        assertFalse(OtaTracker.Holder.INSTANCE.mData.isRecommendationExposed());
    }

    @Test
    public void globalBuildsSkipGalleryPagesAndTimeEachShownPageUnderItsOwnId() {
        // Outside the default region, a page whose id has a gallery external link is dropped. Here
        // id 1 is dropped, so three ids leave mTotalCount at 2.
        android.os.SystemProperties.set("ro.product.locale.region", "IN");
        UpdateGuideData data = guide(null);
        UpdateExternalData gallery = new UpdateExternalData();
        gallery.setId(1);
        gallery.setExternalLink("http://files.example/gallery/v2/intro");
        data.setExternalLinkList(Arrays.asList(gallery));
        UpdateGuideDetailFragment detail = detail(data);
        assertEquals(2, detail.mTotalCount);

        // Clearing the event list keeps only the timings produced by the two clicks below.
        StatsSdk.getEvents().clear();
        detail.mBtNextPage.performClick();
        detail.mBtNextPage.performClick();
        List<String> timed = new ArrayList<>();
        for (StatsSdk.Event event : StatsSdk.getEvents()) {
            if (event.name.equals("ota_page_display_time")) {
                timed.addAll(event.params.keySet());
            }
        }
        // Each Next reports the page it leaves, keyed ota_id_ plus the page id. With id 1 skipped,
        // the clicks report ids 2 and 3, not positions 0 and 1.
        assertEquals(Arrays.asList("ota_id_2", "ota_id_3"), timed);
    }

    @Test
    public void theStoreLinkOpensAsTheViewIntentsDataAndItsReturnOpensTheEndPage() {
        UpdateGuideDetailFragment detail = detail(guide("market://details?id=com.example"));
        // Three Nexts from page 0 pass the last page. With a shop link, this opens the store
        // instead of the end page.
        for (int i = 0; i < 3; i++) {
            detail.mBtNextPage.performClick();
        }
        Activity activity = detail.getActivity();
        Intent store = Screens.next(activity);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.example", store.getDataString());
        // Exposure is recorded only on this path; without a link the previous test found it false.
        assertTrue(OtaTracker.Holder.INSTANCE.mData.isRecommendationExposed());

        // Whatever result comes back from the store, the screen then goes on to the end page.
        shadowOf(activity).receiveResult(store, Activity.RESULT_OK, null);
        assertEquals(UpdateEndActivity.class.getName(), Screens.next(activity).getComponent().getClassName());
    }

    @Test
    public void aLoadedPageHidesItsLoadingAndItsLinksOpenTheExternalPage() {
        UpdateGuideDetailFragment detail = detail(guide(null));
        UpdateGuideDetailItemFragment page = (UpdateGuideDetailItemFragment) detail.mFragments.get(0);
        // The test calls onPageFinished itself. Idling the main looper runs anything the callback
        // posted before the visibility check.
        shadowOf(page.mWebView).getWebViewClient().onPageFinished(page.mWebView, page.mUrl);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, page.mLoadingView.getVisibility());

        // A link tapped in the page is reported through the listener BaseWebView keeps for that
        // view. It opens a new UpdateDetailActivity hosting UpdateExternalFragment with the URL.
        BaseWebView.getListener(page.mWebView).onLinkClick("http://127.0.0.1/pages/update/more");

        UpdateDetailActivity external = Screens.start(Screens.next(detail.getActivity()));
        WebView web = ((UpdateExternalFragment) external.mFragment).mWebView;
        assertEquals("http://127.0.0.1/pages/update/more", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void theEndPageShowsTheCoverAndStartSendsTheRecordAndGoesHome() {
        // The end page is started directly with the guide parcel; nothing before it in the flow is
        // needed.
        UpdateEndActivity activity = Screens.start(new Intent(app, UpdateEndActivity.class).putExtra("param_update_data", guide(null)));
        UpdateGuideEndFragment end = (UpdateGuideEndFragment) activity.mFragment;
        assertNotNull(Screens.withText(end.mRootView, "Cover"));
        // The default CN region shows Learn more.
        assertEquals(View.VISIBLE, end.mBtLearnMore.getVisibility());

        // Start goes to the launcher, writes FINISH_START into the stored record, schedules an
        // alarm and finishes the activity.
        end.mRootView.findViewById(R.id.bt_end_start).performClick();
        assertEquals(Intent.CATEGORY_HOME, Screens.next(activity).getCategories().iterator().next());
        assertEquals(OtaTracker.FINISH_START, AppHelper.getOtaUpdateData(app).getFinishType());
        assertNotNull(shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void leavingTheEndPageReleasesItsLogoPlayer() {
        ActivityController<UpdateEndActivity> page = Robolectric.buildActivity(UpdateEndActivity.class,
                new Intent(app, UpdateEndActivity.class).putExtra("param_update_data", guide(null))).setup();
        UpdateGuideEndFragment end = (UpdateGuideEndFragment) page.get().mFragment;
        // The logo player is prepared on mLogoThread, so that looper must idle before mMediaPlayer
        // exists.
        end.mLogoVideo.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 160, 160);
        shadowOf(end.mLogoThread.getLooper()).idle();
        MediaPlayer player = end.mMediaPlayer;

        // The full pause, stop and destroy sequence must leave the player in END, that is,
        // released.
        page.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }

    @Test
    public void learnMoreIsOfferedOnlyInTheDefaultRegion() {
        // With the region set to IN, the button is gone and no view anywhere in the window shows
        // Learn more.
        android.os.SystemProperties.set("ro.product.locale.region", "IN");
        UpdateEndActivity activity = Screens.start(new Intent(app, UpdateEndActivity.class).putExtra("param_update_data", guide(null)));
        assertEquals(View.GONE, ((UpdateGuideEndFragment) activity.mFragment).mBtLearnMore.getVisibility());
        assertNull(Screens.withText(activity.getWindow().getDecorView(), "Learn more"));
    }
}
