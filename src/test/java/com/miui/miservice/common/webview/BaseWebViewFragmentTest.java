/*
 * Drives the web page screen from start to finish. A link in the app's own scheme goes through
 * DeepLinkActivity, which finishes and forwards an intent that ModuleActivity uses to host
 * BaseWebViewFragment. The link helper builds that deep link and returns the forwarded intent, and
 * open starts it and stores the activity and fragment for the test. The tests check that the page
 * loads only after the privacy agreement (and in the KR region a second agreement), rejected
 * links, sharing and its stats events, back handling, and the JavaScript interface the page calls.
 */
package com.miui.miservice.common.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;

import com.miui.miservice.Screens;
import com.miui.miservice.common.activity.DeepLinkActivity;
import com.miui.miservice.common.activity.ModuleActivity;
import com.miui.miservice.common.activity.PermissionConfirmActivity;
import com.miui.miservice.main.MainActivity;
import com.miui.miservice.share.chooser.ShareChooserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import app.service.module.common.listener.WebViewListener;
import stats.sdk.StatsSdk;

@RunWith(RobolectricTestRunner.class)
public class BaseWebViewFragmentTest {
    /**
     * The tests expect this URL's id query parameter to show up as the banner id and in the stats
     * params.
     */
    private static final String PAGE = "http://127.0.0.1:18391/pages/banner?id=42";
    private final Application app = RuntimeEnvironment.getApplication();
    private ModuleActivity activity;
    private BaseWebViewFragment web;

    /** The app's own link, as a notification fires it: DeepLinkActivity hands it to the web screen. */
    private Intent link(String query) {
        DeepLinkActivity deepLink = Screens.fromApp(DeepLinkActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("miservice://service.example/link?" + query))).setup().get();
        // The deep link activity must finish after forwarding; if it stayed open, it did not hand
        // the link on.
        assertTrue(deepLink.isFinishing());
        return Screens.next(deepLink);
    }

    private void open(Intent intent) {
        // Both fields are reassigned, so a test that opens a second page works on the new activity
        // and fragment from then on.
        activity = Screens.open(intent);
        web = Screens.fragment(activity);
    }

    private void agree() {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("privacy_user_agreed", true).commit();
    }

    /** Calls the page's interface by name, as the page's script does. */
    private static Object call(Object page, String name, Object... args) {
        // getMethods lists public methods only, and the first match on name and parameter count is
        // invoked; overloads with the same count are not told apart.
        for (java.lang.reflect.Method method : page.getClass().getMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == args.length) {
                try {
                    method.setAccessible(true);
                    return method.invoke(page, args);
                } catch (ReflectiveOperationException e) {
                    // Wrapping the reflection failure in AssertionError makes a broken interface
                    // call fail the test without checked exceptions in every test.
                    throw new AssertionError(e);
                }
            }
        }
        // Reached when no public method matches the name and argument count.
        throw new AssertionError("no " + name);
    }

    private StatsSdk.Event lastEvent() {
        // The newest recorded event is last in the list; with no events recorded this throws.
        return StatsSdk.getEvents().get(StatsSdk.getEvents().size() - 1);
    }

    @Test
    public void aWebviewLinkOpensThePageWithItsTitleOnceAgreed() {
        agree();
        // The page URL is encoded so that its own query survives as one parameter value;
        // toMain=true makes finishing the screen open MainActivity, as the last assert checks.
        open(link("type=webview&url=" + Uri.encode(PAGE) + "&title=Offers&toMain=true"));

        assertEquals(PAGE, shadowOf(web.mWebView).getLastLoadedUrl());
        assertEquals("Offers", activity.getSupportActionBar().getTitle().toString());
        assertEquals("42", web.mBannerId);
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.mWebView.getSettings().getMixedContentMode());
        // Finishing hands over to MainActivity only because the link carried toMain.
        web.finish();
        assertEquals(MainActivity.class.getName(), Screens.next(activity).getComponent().getClassName());
    }

    @Test
    public void linksFromOtherAppsAndEmptyUrlsOpenNothing() {
        // Another app started it (the system names "referrer"), whatever referrer its extra names.
        DeepLinkActivity foreign = Robolectric.buildActivity(DeepLinkActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("miservice://service.example/link?type=webview&url=x"))
                        .putExtra(Intent.EXTRA_REFERRER, Uri.parse("android-app://" + app.getPackageName()))).setup().get();
        // The foreign launch finishes without forwarding anything.
        assertTrue(foreign.isFinishing());
        assertNull(Screens.next(foreign));

        // A webview link with no url still reaches the screen, but the screen closes itself.
        open(link("type=webview&title=Empty"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theAgreementScreenGatesThePage() {
        // With no agreement stored, the screen first asks PermissionConfirmActivity for a result
        // with request code 1001 and loads nothing.
        open(link("type=webview&url=" + Uri.encode(PAGE)));
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(PermissionConfirmActivity.class.getName(), asked.intent.getComponent().getClassName());
        assertEquals(1001, asked.requestCode);
        // mWebView may still be null before agreement; a new WebView then also reports no loaded
        // URL, so the assert holds in both cases.
        assertNull(shadowOf(web.mWebView == null ? new android.webkit.WebView(activity) : web.mWebView).getLastLoadedUrl());

        // Result code 2309 with a true answer loads the page and stores the agreement.
        shadowOf(activity).receiveResult(asked.intent, 2309, new Intent().putExtra("permission_confirm_result", true));
        assertEquals(PAGE, shadowOf(web.mWebView).getLastLoadedUrl());
        assertTrue(com.service.shared.common.util.PrivacyUtils.isUserAgreed(app));

        // Clearing the preferences drops the agreement, so the second page asks again; this time a
        // false answer closes the screen.
        PreferenceManager.getDefaultSharedPreferences(app).edit().clear().commit();
        open(link("type=webview&url=" + Uri.encode(PAGE)));
        asked = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(asked.intent, 2309, new Intent().putExtra("permission_confirm_result", false));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void inKoreaTheKoreanAgreementComesFirst() {
        agree();
        // The screen reads this region property; KR adds a request with code 1002 before the web
        // view is even created, and the finally block sets it back to CN for the tests that
        // follow.
        android.os.SystemProperties.set("ro.product.locale.region", "KR");
        try {
            open(link("type=webview&url=" + Uri.encode(PAGE)));
            ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
            assertEquals(1002, asked.requestCode);
            assertNull(web.mWebView);
            shadowOf(activity).receiveResult(asked.intent, 2309, new Intent().putExtra("permission_confirm_result", true));
            assertEquals(PAGE, shadowOf(web.mWebView).getLastLoadedUrl());
        } finally {
            android.os.SystemProperties.set("ro.product.locale.region", "CN");
        }
    }

    @Test
    public void shareHandsThePagesShareDataToTheChooserAndCountsChannelsAndTime() {
        agree();
        open(link("type=webview&url=" + Uri.encode(PAGE)));
        // Clearing the queue of started activities drops earlier starts, so the next started
        // intent read later is the chooser.
        shadowOf(activity).clearNextStartedActivities();

        ((android.view.View) activity.getSupportActionBar().getCustomView()).performClick();
        // The share button is the action bar's custom view; the click records
        // click_banner_detail_share with the banner id under template and asks the page for its
        // share data through evaluateJavascript.
        assertEquals("click_banner_detail_share", lastEvent().name);
        assertEquals("42", lastEvent().params.get("template"));
        @SuppressWarnings("unchecked")
        ValueCallback<String> page = (ValueCallback<String>) shadowOf(web.mWebView).getLastEvaluatedJavascriptCallback();
        // Handing the JSON answer to the script callback builds the share intent; the page's share
        // description becomes EXTRA_TEXT of the send intent that the chooser carries as an extra.
        page.onReceiveValue("{\"shareUrl\":\"" + PAGE + "\",\"weiboShareDesc\":\"Spring offers\"}");
        Intent chooser = Screens.next(activity);
        assertEquals(ShareChooserActivity.class.getName(), chooser.getComponent().getClassName());
        Intent send = chooser.getParcelableExtra("com.miui.share.extra.intent");
        assertEquals("Spring offers", send.getStringExtra(Intent.EXTRA_TEXT));

        // The chooser reports the chosen channel with this package-scoped broadcast; idling
        // delivers it, and the event stores the channel under id_ followed by the banner id.
        activity.sendBroadcast(new Intent("action.share.channel.click").setPackage(app.getPackageName())
                .putExtra("sharePosition", "com.example.chat"));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("click_banner_detail_share_channel", lastEvent().name);
        assertEquals("com.example.chat", lastEvent().params.get("id_42"));

        Robolectric.buildActivity(ModuleActivity.class).get();
        // Removing the fragment ends its viewing time, which records show_topic_history_time.
        activity.getSupportFragmentManager().beginTransaction().remove(web).commitNow();
        assertEquals("show_topic_history_time", lastEvent().name);
    }

    @Test
    public void backWalksThePageHistoryThenCloses() {
        agree();
        open(link("type=webview&url=" + Uri.encode(PAGE)));
        // canGoBack is set on the shadow: while it is true, back steps through the page history
        // and the activity stays open; once it is false, back finishes the activity.
        shadowOf(web.mWebView).setCanGoBack(true);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertFalse(activity.isFinishing());
        shadowOf(web.mWebView).setCanGoBack(false);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void thePageCallsTheAppThroughItsJavascriptInterface() {
        // The view is built directly with no activity, and the interface it registers under
        // JSMiService is called the way the page script would call it.
        BaseWebView view = new BaseWebView(app);
        List<String> heard = new ArrayList<>();
        view.setWebViewListener(new WebViewListener() {
            public void setHasLinkButton(boolean has) { heard.add("link " + has); }
            public void onResultError() { heard.add("error"); }
            public void onSwitch(String type, String state) { heard.add("switch " + type + state); }
            public void onSwitchUpdate(String f, String on, String off, String state) { heard.add("update " + f + state); }
            public void onLinkClick(String url) { heard.add("click " + url); }
            public void dismissLoading() { heard.add("loaded"); }
            public boolean isLearned() { return true; }
            public String getLocation() { return "Beijing"; }
            public boolean isResume() { return true; }
        });
        // getJavascriptInterface returns the object registered under that name, so the test
        // reaches the same methods the page script calls.
        Object page = shadowOf(view).getJavascriptInterface("JSMiService");

        call(page, "setHasLinkButton", true);
        call(page, "onResultError");
        call(page, "onSwitch", "wifi", "1");
        call(page, "onSwitchUpdate", "f", "on", "off", "0");
        call(page, "onLinkClick", "https://example.com");
        call(page, "dismissLoading");
        // The order of heard shows that each void call went straight to the matching listener
        // method with its arguments.
        assertEquals(java.util.Arrays.asList("link true", "error", "switch wifi1", "update f0", "click https://example.com", "loaded"), heard);
        assertTrue((Boolean) call(page, "isLearned"));
        // getAreaAndReturn answers with the listener's getLocation value.
        assertEquals("Beijing", call(page, "getAreaAndReturn"));
        assertTrue((Boolean) call(page, "isResume"));
        // In this test environment these device checks all come back false.
        assertFalse((Boolean) call(page, "isDarkMode"));
        assertFalse((Boolean) call(page, "isLayoutRTL"));
        assertFalse((Boolean) call(page, "isWifiConnected"));
        assertFalse((Boolean) call(page, "isGalleryEnable"));
        // The app's own package counts as present and an unknown package does not.
        assertTrue((Boolean) call(page, "isAppExist", app.getPackageName()));
        assertFalse((Boolean) call(page, "isAppExist", "com.example.absent"));
    }
}
