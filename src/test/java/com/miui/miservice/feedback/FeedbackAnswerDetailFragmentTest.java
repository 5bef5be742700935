/*
 * Drives the answer page for a frequently asked feedback question, hosted in ModuleActivity,
 * against the backend that BackendRule sets up. open builds the launch intent with the question
 * name and both customer-service extras and keeps the activity and fragment. Answers load
 * asynchronously, so tests wait on view state before they assert. The tests cover a text answer
 * with an image, related questions and the helpful button, a related question opened through the
 * home screen, a link answer that opens its page and closes, retry after a failed load, and the
 * options menu.
 */
package com.miui.miservice.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.Menu;

import com.miui.miservice.BackendRule;
import com.miui.miservice.R;
import com.miui.miservice.Rx;
import com.miui.miservice.Screens;
import com.miui.miservice.common.activity.ModuleActivity;
import com.miui.miservice.feedback.fragment.FeedbackAnswerDetailFragment;
import com.miui.miservice.feedback.fragment.FeedbackFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import stats.sdk.StatsSdk;

@RunWith(RobolectricTestRunner.class)
public class FeedbackAnswerDetailFragmentTest {
    /**
     * JUnit needs the rule field to be public; the retry test also reaches its server directly to
     * stop and restart it.
     */
    @Rule
    public final BackendRule backend = new BackendRule();

    private ModuleActivity activity;
    private FeedbackAnswerDetailFragment answer;

    /** The home's tap on a question: its answer page in a new ModuleActivity. */
    private void open(String question) {
        Context app = RuntimeEnvironment.getApplication();
        activity = Screens.open(new Intent(app, ModuleActivity.class)
                .putExtra("fragmentName", FeedbackAnswerDetailFragment.class.getName())
                .putExtra("frequent_question_name", question)
                .putExtra("online_customer_service", true)
                .putExtra("manual_customer_service", true));
        answer = Screens.fragment(activity);
    }

    private void waitForAnswer() throws Exception {
        // A filled question title is the sign that the answer has been loaded and bound.
        Rx.waitUntil(() -> answer.mTvQuestionName.getText().length() > 0);
    }

    @Test
    public void aTextAnswerShowsWithItsImagesRelatedQuestionsAndTheHelpfulBlock() throws Exception {
        open("The phone gets warm");
        waitForAnswer();

        assertTrue(answer.mTvAnswer.getText().toString().contains("direct sunlight"));
        Spanned text = (Spanned) answer.mTvAnswer.getText();
        // An image in the answer text must end up as an ImageSpan with a drawable.
        assertNotNull(text.getSpans(0, text.length(), ImageSpan.class)[0].getDrawable());
        assertTrue(Screens.texts(answer.mRvRelativeQuestion).contains("The battery drains fast"));
        // The related-questions tip shows only alongside the related list, which this answer has.
        assertTrue(answer.mTvRelativeTip.isShown());

        // Tapping helpful replaces the block with the thanks text and records an event whose param
        // key is the question name and whose value is true.
        activity.findViewById(R.id.btn_helpful).performClick();
        assertTrue(Screens.texts(answer.mQuestionLayout).contains(activity.getString(R.string.miui_feedback_answer_helpful_thanks)));
        StatsSdk.Event event = StatsSdk.getEvents().get(StatsSdk.getEvents().size() - 1);
        assertEquals("click_feedback_answer_helpful", event.name);
        assertEquals("true", event.params.get("The phone gets warm"));
    }

    @Test
    public void aRelatedQuestionOpensItsAnswer() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The related question is opened through the feedback home, so the home must load its
        // control data first; the relaunch is then read from the home activity, not from the
        // answer's activity.
        ModuleActivity homeActivity = Screens.open(new Intent("miui.intent.action.BUGREPORT_HOME"));
        FeedbackFragment home = Screens.fragment(homeActivity);
        Rx.waitUntil(() -> home.mControlData != null);
        open("The phone gets warm");
        waitForAnswer();

        Screens.withText(answer.mRvRelativeQuestion, "The battery drains fast").performClick();
        Rx.waitUntil(() -> shadowOf(homeActivity).peekNextStartedActivity() != null);

        Intent related = Screens.next(homeActivity);
        assertEquals(FeedbackAnswerDetailFragment.class.getName(), related.getStringExtra("fragmentName"));
        assertEquals("The battery drains fast", related.getStringExtra("frequent_question_name"));
        // The package check confirms the relaunch targets a component of this app.
        assertEquals(app.getPackageName(), related.getComponent().getPackageName());
    }

    @Test
    public void aLinkAnswerOpensTheLinkAndCloses() throws Exception {
        open("The battery drains fast");
        // A link answer opens a VIEW intent and finishes the answer screen, so finishing is the
        // point at which the started intent can be read.
        Rx.waitUntil(activity::isFinishing);

        Intent link = Screens.next(activity);
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertTrue(link.getDataString().endsWith("/pages/faq/battery"));
    }

    @Test
    public void aFailedLoadShowsRetryWhichLoadsAgain() throws Exception {
        // With the server stopped, the first load fails and the error view shows; restarting the
        // server before the tap lets the retry succeed.
        backend.server.stop();
        open("The phone gets warm");
        Rx.waitUntil(() -> answer.mErrorView != null && answer.mErrorView.isShown());
        backend.server.start(0);

        answer.mTvRetry.performClick();
        waitForAnswer();
        // The error view hides once the retried load has bound the answer.
        assertTrue(!answer.mErrorView.isShown());
    }

    @Test
    public void theMenuOffersOnlineAndPhoneServiceAndHomeCloses() {
        // Voice capability is set before the screen opens, so the menu is built with it.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setVoiceCapable(true);
        open("The phone gets warm");

        Menu menu = shadowOf(activity).getOptionsMenu();
        assertNotNull(menu.findItem(1));
        assertNotNull(menu.findItem(2));
        // Item 1 opens the feedback list action, item 2 a dial intent with a tel URI, and the home
        // item closes the activity.
        answer.onOptionsItemSelected(new RoboMenuItem(1));
        assertEquals("miui.intent.action.VIEW_FEEDBACK_LIST", Screens.next(activity).getAction());
        answer.onOptionsItemSelected(new RoboMenuItem(2));
        Intent dial = Screens.next(activity);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel", dial.getData().getScheme());
        answer.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(activity.isFinishing());
    }
}
