/*
 * Robolectric tests drive the feedback home fragment through its fields against a backend rule
 * whose server can be stopped and restarted. Most tests start with openFromLauncher, which follows
 * MainActivity's started intent into a ModuleActivity and waits for the FAQ adapter to finish
 * loading. The tests then read views, adapter flags and started intents from the fragment and its
 * activity. Static state such as the region property and the tablet flag is always reset in a
 * finally block so later tests see the default screen.
 */
package com.miui.miservice.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.app.core.common.router.ConfigManager;
import com.miui.miservice.BackendRule;
import com.miui.miservice.R;
import com.miui.miservice.Rx;
import com.miui.miservice.Screens;
import com.miui.miservice.common.activity.ModuleActivity;
import com.miui.miservice.feedback.fragment.FeedbackAnswerDetailFragment;
import com.miui.miservice.feedback.fragment.FeedbackFragment;
import com.miui.miservice.main.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import base.service.app.feedback.FeedbackDimens;
import miuix.core.util.SystemProperties;

@RunWith(RobolectricTestRunner.class)
public class FeedbackFragmentTest {
    /**
     * The rule serves the app's network calls, and its server can be stopped and started again
     * from a test, which is how the failure test forces an error.
     */
    @Rule
    public final BackendRule backend = new BackendRule();

    /**
     * Both fields are set only by openFromLauncher and stay null in tests that skip it.
     */
    private ModuleActivity activity;
    private FeedbackFragment home;

    /** The launcher's start: MainActivity hands on to the feedback home, which loads its lists. */
    private void openFromLauncher() throws Exception {
        // MainActivity is fully set up first, then Screens.next takes the intent it started and
        // Screens.open launches that, so the home is reached through the same hand-off as a real
        // start.
        activity = Screens.open(Screens.next(Robolectric.buildActivity(MainActivity.class).setup().get()));
        home = Screens.fragment(activity);
        // Checking the adapter for null first keeps the wait from throwing before the fragment
        // creates it; showLoading turning false means the load ended, whether it succeeded or
        // failed, so the failure test can use this helper too.
        Rx.waitUntil(() -> home.mFAQAdapter != null && !home.mFAQAdapter.showLoading);
    }

    @Test
    public void theRouterNamesTheHomeOnTheBus() {
        // An id one above the home's id resolves to null, so the lookup matches the exact id only.
        assertEquals(FeedbackFragment.class.getName(), ConfigManager.Holder.INSTANCE.getClassName(33554432));
        assertNull(ConfigManager.Holder.INSTANCE.getClassName(33554433));
    }

    @Test
    public void theLauncherOpensTheHomeWithTheAppsQuestions() throws Exception {
        openFromLauncher();

        // Screens.texts gathers the text shown under the root view, and the two questions come
        // from the backend's FAQ data.
        List<String> shown = Screens.texts(home.mRootView);
        assertTrue(shown.contains("The phone gets warm"));
        assertTrue(shown.contains("An app keeps stopping"));
        assertEquals("Feedback", activity.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void aFailedLoadShowsRetryWhichLoadsAgain() throws Exception {
        // Stopping the server before opening makes the first list load fail, so the adapter ends
        // with showError set.
        backend.server.stop();
        openFromLauncher();
        assertTrue(home.mFAQAdapter.showError);
        backend.server.start(0);

        // The retry click must put the adapter back into loading at once, before the reload
        // completes; the following wait then covers the network round trip.
        Screens.withText(home.mRootView, activity.getString(R.string.public_net_error_retry)).performClick();
        assertTrue(home.mFAQAdapter.showLoading);
        Rx.waitUntil(() -> !home.mFAQAdapter.showLoading);
        assertFalse(home.mFAQAdapter.showError);
        assertTrue(Screens.texts(home.mRootView).contains("The phone gets warm"));
    }

    @Test
    public void searchShowsMarkedResultsOrTheNoAnswerView() throws Exception {
        openFromLauncher();
        EditText input = (EditText) home.mSearchContainer.getInputView();
        // The input is clicked before any text is set, in the order a user focuses it and then
        // types.
        input.performClick();

        input.setText("battery");
        // The wait needs the search list shown and holding more than two child views before a
        // result title is read.
        Rx.waitUntil(() -> home.mSearchRecyclerView.isShown() && home.mSearchRecyclerView.getChildCount() > 2);
        Spanned title = (Spanned) Screens.withText(home.mSearchRecyclerView, "The battery drains fast").getText();
        ForegroundColorSpan mark = title.getSpans(0, title.length(), ForegroundColorSpan.class)[0];
        // "The " is four characters, so a span starting at index 4 begins exactly at "battery",
        // the typed query.
        assertEquals(4, title.getSpanStart(mark));
        assertFalse(home.mFAQRecyclerView.isShown());

        // A query with no match hides the search list and shows the empty layout instead.
        input.setText("nothing like this");
        Rx.waitUntil(() -> home.mEmptyLayout.isShown());
        assertFalse(home.mSearchRecyclerView.isShown());
        // Right after the text is cleared the empty layout is still shown, so an empty query does
        // not bring the FAQ list straight back.
        input.setText("");
        assertTrue(home.mEmptyLayout.isShown());
    }

    @Test
    public void aReconnectSearchesTheTextAgain() throws Exception {
        openFromLauncher();
        home.mSearchContainer.getInputView().performClick();
        home.mSearchContainer.getInputView().setText("warm");
        Rx.waitUntil(() -> home.mSearchRecyclerView.isShown());
        // Emptying the adapter by hand means only a new search can fill it again.
        home.mSearchAdapter.setData(null);

        // The connectivity broadcast makes the fragment rerun the search for the text still in the
        // input; three items is the result count the backend gives for "warm".
        activity.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        Rx.waitUntil(() -> home.mSearchAdapter.getItemCount() == 3);
    }

    @Test
    public void searchIsHiddenInTheGlobalRegion() throws Exception {
        // The region is set before opening because the search container is decided while the home
        // is built; in this region it is never created and the search layout is not shown.
        android.os.SystemProperties.set("ro.product.locale.region", "IN");
        try {
            openFromLauncher();
            assertNull(home.mSearchContainer);
            assertFalse(home.mRootView.findViewById(R.id.search_layout).isShown());
        } finally {
            android.os.SystemProperties.set("ro.product.locale.region", "CN");
        }
        // Reading through the library SystemProperties wrapper confirms it sees the value written
        // through the android.os call.
        assertEquals("CN", SystemProperties.get("ro.product.locale.region", ""));
    }

    @Test
    public void tappingAQuestionOpensItsAnswer() throws Exception {
        openFromLauncher();
        // The answer intent's service flags come from the control data, so the tap waits until it
        // has loaded.
        Rx.waitUntil(() -> home.mControlData != null);

        Screens.withText(home.mFAQRecyclerView, "The phone gets warm").performClick();
        // The start may be posted, so the test waits until the shadow records a started activity
        // before taking it.
        Rx.waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent answer = Screens.next(activity);
        assertEquals(ModuleActivity.class.getName(), answer.getComponent().getClassName());
        assertEquals(FeedbackAnswerDetailFragment.class.getName(), answer.getStringExtra("fragmentName"));
        assertEquals("The phone gets warm", answer.getStringExtra("frequent_question_name"));
        assertTrue(answer.getBooleanExtra("online_customer_service", false));
        // The default here is true, so reading false proves the flag was written rather than
        // missing.
        assertFalse(answer.getBooleanExtra("manual_customer_service", true));
        assertEquals("com.miui.miservice", answer.getStringExtra("packageName"));
    }

    @Test
    public void startingAReportHandsOnTheHomesArguments() throws Exception {
        openFromLauncher();

        // The report button starts the bug report action and passes on the package name from the
        // home's arguments.
        home.mBtnStartSubmit.performClick();

        Intent report = Screens.next(activity);
        assertEquals("miui.intent.action.BUGREPORT", report.getAction());
        assertEquals("com.miui.miservice", report.getStringExtra("packageName"));
    }

    @Test
    public void theMenuOpensThePolicyAndRestoresAHiddenIcon() throws Exception {
        // The provider is registered before opening so the home sees it when building its menu,
        // and its restored list records each restore request as a bundle.
        com.miui.miservice.HiddenIconProvider launcher = com.miui.miservice.HiddenIconProvider.register();
        openFromLauncher();

        android.view.Menu menu = shadowOf(activity).getOptionsMenu();
        // Menu items are found by id: 1 opens the policy as an ACTION_VIEW intent, and 2 restores
        // the MainActivity icon and then hides itself.
        home.onOptionsItemSelected(menu.findItem(1));
        assertEquals(Intent.ACTION_VIEW, Screens.next(activity).getAction());

        home.onOptionsItemSelected(menu.findItem(2));
        assertEquals(MainActivity.class.getName(), launcher.restored.get(0).getString("activityName"));
        assertFalse(menu.findItem(2).isVisible());
    }

    @Test
    @Config(qualifiers = "w900dp-h600dp-land")
    public void aLandscapeTabletGetsTheTwoPaneMargins() throws Exception {
        // IS_TABLET is a static flag read while the screen is built, so it is reset before the
        // assertions; the layout chosen during the open stays in place.
        miui.os.Build.IS_TABLET = true;
        try {
            openFromLauncher();
        } finally {
            miui.os.Build.IS_TABLET = false;
        }

        // With the w900dp landscape qualifier and the tablet flag, the button margins and list
        // padding take the FeedbackDimens two-pane values, and the button stays visible.
        FrameLayout.LayoutParams button = (FrameLayout.LayoutParams) home.mBtnStartSubmit.getLayoutParams();
        assertEquals(FeedbackDimens.twoPaneButtonMargin, button.leftMargin);
        assertEquals(FeedbackDimens.twoPaneButtonBottomMargin, button.bottomMargin);
        assertEquals(FeedbackDimens.twoPaneStartPadding, home.mFAQRecyclerView.getPaddingStart());
        assertEquals(View.VISIBLE, home.mBtnStartSubmit.getVisibility());
    }
}
