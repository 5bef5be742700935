/*
 * Exercises the two share screens under Robolectric. ShareChooserActivity lists the activities
 * that accept the wrapped ACTION_SEND intent, launches the tapped one and broadcasts a channel
 * click. WeiboShareActivity hands the text on together with its configured keys, and it maps the
 * response error code to a toast and a stat event. Both activities read the input shape that
 * shareIntent builds: the real send intent in one extra and a config Bundle in another.
 */
package com.miui.miservice.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.TextView;

import com.miui.miservice.R;
import com.miui.miservice.Screens;
import com.miui.miservice.share.chooser.ShareChooserActivity;
import com.miui.miservice.share.weibo.WeiboShareActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stats.sdk.StatsSdk;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private Intent shareIntent(Bundle config) {
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "Spring offers");
        return new Intent().putExtra("com.miui.share.extra.intent", send).putExtra("com.miui.share.extra.config", config);
    }

    @Test
    public void theChooserListsTheAppsThatTakeTheShareAndStartsTheTappedOne() {
        ComponentName chat = new ComponentName("com.example.chat", "com.example.chat.Share");
        // A fake target activity is added to the shadow package manager; without the filter below
        // it would not resolve for a text/plain ACTION_SEND.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(chat);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        // Implicit activity resolution only matches filters that declare CATEGORY_DEFAULT.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        try {
            filter.addDataType("text/plain");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            // The literal type is well formed, so this only turns the checked exception into a
            // test failure.
            throw new AssertionError(e);
        }
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(chat, filter);
        List<Intent> channelClicks = new java.util.ArrayList<>();
        // Captures the channel-click broadcast that the chooser sends when a row is tapped.
        app.registerReceiver(new android.content.BroadcastReceiver() {
            @Override
            public void onReceive(android.content.Context context, Intent intent) {
                channelClicks.add(intent);
            }
        }, new IntentFilter("action.share.channel.click"));

        ShareChooserActivity chooser = Robolectric.buildActivity(ShareChooserActivity.class,
                shareIntent(new Bundle()).setClass(app, ShareChooserActivity.class)).setup().get();
        // Finds the chooser row that shows the fake target's package name.
        TextView row = Screens.withText(chooser.getWindow().getDecorView(), "com.example.chat");
        row.performClick();
        // Idling the main looper delivers the click broadcast and any posted work before the
        // assertions run.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        // The started intent must target the chosen package, keep the original text extra, and
        // leave the chooser finishing.
        Intent started = Screens.next(chooser);
        assertEquals("com.example.chat", started.getPackage());
        assertEquals("Spring offers", started.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("com.example.chat", channelClicks.get(0).getStringExtra("sharePosition"));
        assertTrue(chooser.isFinishing());
    }

    @Test
    public void weiboWithoutItsKeysCloses() {
        // No config Bundle means no app key, so the activity finishes during setup.
        WeiboShareActivity weibo = Robolectric.buildActivity(WeiboShareActivity.class,
                new Intent(app, WeiboShareActivity.class)).setup().get();
        assertTrue(weibo.isFinishing());
    }

    @Test
    public void weiboSharesTheTextAndReportsEachOutcome() {
        Bundle keys = new Bundle();
        keys.putString("weibo_app_key", "key");
        keys.putString("weibo_scope", "all");
        keys.putString("weibo_redirect_url", "https://example.com/cb");
        WeiboShareActivity weibo = Robolectric.buildActivity(WeiboShareActivity.class,
                shareIntent(keys).setClass(app, WeiboShareActivity.class)).setup().get();

        // The intent handed on carries the shared text and the app key taken from the config
        // Bundle.
        Intent handedOn = Screens.next(weibo);
        assertEquals("Spring offers", handedOn.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("key", handedOn.getStringExtra("_weibo_appKey"));

        // Each pair is the errcode fed in and the value expected under stat parameter "65539": 0
        // reports 0 with the success toast, 1 reports 1 with the cancel toast, and 2 reports -1
        // with the failure toast.
        int[][] outcomes = {{0, 0}, {1, 1}, {2, -1}};
        int[] toasts = {R.string.share_success, R.string.share_cancel, R.string.share_failed};
        for (int i = 0; i < outcomes.length; i++) {
            // Request code 765 and RESULT_OK stay fixed; only the errcode extra changes the
            // outcome.
            weibo.onActivityResult(765, Activity.RESULT_OK, new Intent().putExtra("_weibo_resp_errcode", outcomes[i][0]));
            assertEquals(app.getString(toasts[i]), ShadowToast.getTextOfLatestToast());
            StatsSdk.Event report = StatsSdk.getEvents().get(StatsSdk.getEvents().size() - 1);
            assertEquals(String.valueOf(outcomes[i][1]), report.params.get("65539"));
        }
        // The activity finishes once the results have been reported.
        assertTrue(weibo.isFinishing());
    }
}
