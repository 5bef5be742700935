/*
 * Tests for guide detail screens opened from a deep link, from label and flag extras, or from a
 * whole card passed in the intent. Most tests save the privacy agreement first with agree(); one
 * leaves it unset to see the confirmation screen gate the first open. Pages are
 * GuideDetailItemFragment web views whose JSMiService methods are called by reflection, as the
 * page script would. A locale change and the notification guide, including a label with no guide,
 * are covered as well.
 */
package com.miui.miservice.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;

import com.miui.miservice.BackendRule;
import com.miui.miservice.Rx;
import com.miui.miservice.Screens;
import com.miui.miservice.common.activity.DeepLinkActivity;
import com.miui.miservice.common.activity.ModuleActivity;
import com.miui.miservice.common.activity.PermissionConfirmActivity;
import com.miui.miservice.data.guide.GuideData;
import com.miui.miservice.guide.adapter.GuideDetailItemFragment;
import com.miui.miservice.guide.detail.GuideDetailFragment;
import com.miui.miservice.guide.notify.GuideNotificationFragment;
import com.miui.miservice.main.MainActivity;
import com.miui.miservice.main.MainModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import lib.service.module.common.mvvm.rx.RxBus;
import lib.service.module.common.mvvm.rx.RxEvent;
import stats.sdk.StatsSdk;
import lib.extension.android.helper.AppHelper;

@RunWith(RobolectricTestRunner.class)
public class GuideDetailFragmentTest {
    @Rule
    public final BackendRule backend = new BackendRule();

    private final Application app = RuntimeEnvironment.getApplication();
    private ModuleActivity activity;
    private GuideDetailFragment detail;

    /** The learned pages are read from each test's own preferences. */
    @org.junit.Before
    public void freshLearnedPages() {
        // The static field outlives a single test, so nulling it makes the code read the learned
        // set again instead of reusing another test's.
        AppHelper.sTaskLearned = null;
    }

    private void agree() {
        // commit writes at once, so the flag is in place before the fragment checks it during
        // open.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("privacy_user_agreed", true).commit();
    }

    private void open(Intent intent) {
        activity = Screens.open(intent);
        detail = Screens.fragment(activity);
    }

    private Intent link(String query) {
        // The link goes through DeepLinkActivity, and the intent it starts is what the test opens,
        // so the query parsing is part of the path.
        DeepLinkActivity deepLink = Screens.fromApp(DeepLinkActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("miservice://service.example/link?" + query))).setup().get();
        return Screens.next(deepLink);
    }

    private GuideData card() throws Exception {
        // The first card of the backend's list serves as the guide passed whole in the intent.
        return Rx.first(new MainModel().loadDataFromNet(app, null)).getCardList().get(0);
    }

    @Test
    public void aDeepLinkByLabelLoadsTheGuideAndANotificationOpensAtItsPage() throws Exception {
        agree();
        // Label 1001 loads a one-page guide titled Gestures, so progress reads 1/1.
        open(link("type=intent&fragment=" + GuideDetailFragment.class.getName() + "&detail_label=1001"));
        Rx.waitUntil(() -> detail.mViewPager != null);
        assertEquals("Gestures", activity.getSupportActionBar().getTitle().toString());
        assertEquals("1/1", detail.mTvProgress.getText().toString());

        open(new Intent(app, ModuleActivity.class).putExtra("fragmentName", GuideDetailFragment.class.getName())
                .putExtra("detail_label", "102").putExtra("detail_flag", "2"));
        // With these extras the pager starts on index 1 of two pages, shown as 2/2; moving to
        // index 0 shows 1/2, so progress is current index plus one over page count.
        Rx.waitUntil(() -> detail.mViewPager != null);
        assertEquals(1, detail.mViewPager.getCurrentItem());
        assertEquals("2/2", detail.mTvProgress.getText().toString());
        detail.mViewPager.setCurrentItem(0);
        assertEquals("1/2", detail.mTvProgress.getText().toString());
    }

    @Test
    public void aNewCardClearsItsMarkAndTheAgreementGatesTheFirstOpen() throws Exception {
        GuideData card = card();
        card.setNew(true);
        List<Object> events = new ArrayList<>();
        // Subscribing before the open catches the VisibleEvent that is posted once the agreement
        // is granted.
        RxBus.Holder.INSTANCE.toObservable(RxEvent.VisibleEvent.class).subscribe(events::add);
        open(new Intent(app, ModuleActivity.class).putExtra("fragmentName", GuideDetailFragment.class.getName())
                .putExtra("detail_data", card).putExtra("param_is_to_main", true));
        // With no agreement saved, opening first asks PermissionConfirmActivity for a result.
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(PermissionConfirmActivity.class.getName(), asked.intent.getComponent().getClassName());

        // Replying with request code 2309 and a true permission_confirm_result makes the fragment
        // clear the card's new mark and post a visible event.
        shadowOf(activity).receiveResult(asked.intent, 2309, new Intent().putExtra("permission_confirm_result", true));
        assertFalse(detail.mGuideData.isNew());
        assertTrue(((RxEvent.VisibleEvent) events.get(0)).visible);
        // param_is_to_main set to true makes finishing the detail start MainActivity.
        detail.finish();
        assertEquals(MainActivity.class.getName(), Screens.next(activity).getComponent().getClassName());
    }

    @Test
    public void aShownPagePlaysMarksItselfLearnedAndCounts() throws Exception {
        agree();
        open(new Intent(app, ModuleActivity.class).putExtra("fragmentName", GuideDetailFragment.class.getName())
                .putExtra("detail_data", card()));
        // Idling runs the posted work that builds the pages, so mFragments is filled before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        GuideDetailItemFragment first = (GuideDetailItemFragment) detail.mFragments.get(0);
        assertEquals(View.GONE, first.mLoadingView.getVisibility());
        // The loading view appears only after 500 ms pass on the main looper, so a page that loads
        // sooner never shows it.
        ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(View.VISIBLE, first.mLoadingView.getVisibility());
        // dismissLoading from the page script hides the loading view and marks task 101 as
        // learned.
        callPage(first, "dismissLoading");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, first.mLoadingView.getVisibility());
        assertTrue(detail.isTaskLearned(101));

        // Showing the second page sends a script to play its video, saves 102 into task_learned
        // and records a stats event with template 102.
        detail.mViewPager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        GuideDetailItemFragment second = (GuideDetailItemFragment) detail.mFragments.get(1);
        assertEquals("javascript:controlVideo(true)", shadowOf(second.mWebView).getLastLoadedUrl());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getString("task_learned", "").contains("102"));
        // The newest recorded event is the one for the page just shown.
        StatsSdk.Event counted = StatsSdk.getEvents().get(StatsSdk.getEvents().size() - 1);
        assertEquals("guide_detail_page_visible", counted.name);
        assertEquals("102", counted.params.get("template"));

        // A link click from the page script starts an activity viewing that address.
        callPage(second, "onLinkClick", "https://www.vendor.example/more");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://www.vendor.example/more", Screens.next(activity).getDataString());
    }

    /** Calls the page's JSMiService interface, as the page's script does. */
    private static void callPage(GuideDetailItemFragment page, String name, Object... args) throws Exception {
        // The interface is looked up under the name the script uses; methods are matched by name
        // only, so every method with that name is invoked with the same arguments.
        Object js = shadowOf(page.mWebView).getJavascriptInterface("JSMiService");
        for (java.lang.reflect.Method method : js.getClass().getMethods()) {
            if (method.getName().equals(name)) {
                method.setAccessible(true);
                method.invoke(js, args);
            }
        }
    }

    @Test
    public void aLocaleChangeClosesTheDetail() throws Exception {
        agree();
        open(new Intent(app, ModuleActivity.class).putExtra("fragmentName", GuideDetailFragment.class.getName())
                .putExtra("detail_data", card()));
        // The receiver is called directly: it finishes the open detail, starts
        // GuideClearDBService, sets locale_changed and stores the current locale as user_locale.
        new GuideTranslateReceiver().onReceive(app, new Intent(Intent.ACTION_LOCALE_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.isFinishing());
        assertEquals(GuideClearDBService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("locale_changed", false));
        assertEquals(app.getResources().getConfiguration().getLocales().get(0).toString(),
                PreferenceManager.getDefaultSharedPreferences(app).getString("user_locale", ""));
    }

    @Test
    public void theNotificationGuideShowsTheBackEndsPage() throws Exception {
        agree();
        activity = Screens.open(new Intent(app, ModuleActivity.class).putExtra("fragmentName", GuideNotificationFragment.class.getName())
                .putExtra("detail_label", "16").putExtra("param_is_to_main", false));
        GuideNotificationFragment notification = Screens.fragment(activity);
        Rx.waitUntil(() -> notification.mGuideData != null);
        shadowOf(Looper.getMainLooper()).idle();

        GuideDetailItemFragment page = (GuideDetailItemFragment) notification.getChildFragmentManager().getFragments().get(0);
        assertTrue(page.mUrl.endsWith("/pages/transfer"));
        assertEquals("Move data from your old phone", activity.getSupportActionBar().getTitle().toString());

        activity = Screens.open(new Intent(app, ModuleActivity.class).putExtra("fragmentName", GuideNotificationFragment.class.getName())
                .putExtra("detail_label", "99").putExtra("param_is_to_main", false));
        // Label 99 has no guide, so the activity finishes itself; the copy lets the wait keep
        // watching this instance.
        ModuleActivity unknown = activity;
        Rx.waitUntil(unknown::isFinishing);
    }
}
