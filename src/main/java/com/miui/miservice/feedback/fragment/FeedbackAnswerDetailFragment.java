/*
 * Shows the answer to one frequently asked feedback question, taken from a parcelable in the
 * launching intent or fetched by question name through the view model. onCreate reads the intent
 * extras first. initView then binds views and sets up the action bar from those extras, and
 * initViewModel starts the load. The answer reaches updateQuestionAnswer, which either renders
 * HTML text with related questions or opens a URL and closes the page. Loading, error and retry
 * views come from the base fragment, and two optional menu items open online customer service or
 * the phone dialer.
 */
package com.miui.miservice.feedback.fragment;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.navigation.core.router.Router;
import base.service.app.common.arch.thread.ThreadUtils;
import com.miui.miservice.R;
import com.miui.miservice.common.utils.LogUtils;
import com.miui.miservice.common.utils.RegionConstants;
import base.service.app.feedback.adapter.RelativeQuestionAdapter;
import base.service.app.feedback.html.QuestionImageGetter;
import com.app.service.stats.StatisticsUtils;
import shared.text.format.MessageFormatter;

import com.miui.miservice.data.feedback.FeedbackFAQData;
import com.miui.miservice.feedback.contact.FeedbackFAQModel;
import com.miui.miservice.feedback.contact.FeedbackFAQViewModel;
import com.miui.miservice.feedback.widget.FeedbackQuestionFeedbackLayout;

import miuix.recyclerview.widget.RecyclerView;

public class FeedbackAnswerDetailFragment extends FeedbackBaseFragment<FeedbackFAQViewModel, FeedbackFAQModel> {
    public static final String TAG = "MiSrv:FeedbackAnswerDetailFragment";

    public static final String FREQUENT_QUESTION_NAME = "frequent_question_name";

    public static final String FREQUENT_QUESTION_ANSWER = "frequent_question_answer";

    public TextView mTvQuestionName;

    public TextView mTvAnswer;

    public TextView mTvRelativeTip;

    public RecyclerView mRvRelativeQuestion;

    public RelativeQuestionAdapter mRelativeAdapter;

    public String mQuestionName;

    public FeedbackQuestionFeedbackLayout mQuestionLayout;

    /**
     * Set from the intent extra "online_customer_service", defaulting to false; controls both the
     * online menu item and whether the immersion menu is enabled.
     */
    public boolean mOnlineCustomerService;

    /**
     * Set from "manual_customer_service"; even when true, the phone menu item also needs a
     * voice-capable device (see showManualCustomerService).
     */
    public boolean mManualCustomerService;

    public static final int MENU_ID_ONLINE_CUSTOMER_SERVICE = 1;
    public static final int MENU_ID_MANUAL_CUSTOMER_SERVICE = 2;

    public View mContentLayout;

    /**
     * When the intent carries this answer, it is shown directly and no request is made by question
     * name.
     */
    public FeedbackFAQData mQuestionAnswer;

    @Override
    public void onRetryClick() {
        // Showing the loading view also hides the error view, so the retry starts from a clean
        // state before the same load runs again.
        showLoadingView();
        loadQuestionAnswer();
    }

    @Override
    public int getLayoutId() {
        return R.layout.miui_feedback_fragment_answer_detail;
    }

    @Override
    public void initView() {
        setFixedSmallTitle();
        mContentLayout = mRootView.findViewById(R.id.ll_content);
        mTvQuestionName = mRootView.findViewById(R.id.tv_question_name);
        mTvAnswer = mRootView.findViewById(R.id.tv_answer);
        mTvRelativeTip = mRootView.findViewById(R.id.tv_relative_tip);
        mRvRelativeQuestion = mRootView.findViewById(R.id.rv_relative_question);
        mRelativeAdapter = new RelativeQuestionAdapter();
        mRvRelativeQuestion.setAdapter(mRelativeAdapter);
        mRvRelativeQuestion.setSpringEnabled(false);

        mQuestionLayout = mRootView.findViewById(R.id.layout_question_feedback);
        mQuestionLayout.setActivity(getActivity());
        // initActionBar reads the customer-service flags, so it relies on initIntentData having
        // already run in onCreate.
        initActionBar();
    }

    @Override
    public void onResponsiveLayout(boolean useTwoPane, int paneType) {
        super.onResponsiveLayout(useTwoPane, paneType);
        // mCommonStartPadding was just computed by the base class for the current pane type, so
        // super must run before these paddings are applied.
        mContentLayout.setPadding(mCommonStartPadding, 0, mCommonStartPadding, 0);
        mQuestionLayout.setPadding(mCommonStartPadding, 0, mCommonStartPadding, 0);
        // The question layout already has the start padding, so it is subtracted from the button
        // margin: a left margin of 40 with a padding of 24 leaves 16 inside the layout, still 40
        // from the edge.
        mQuestionLayout.setButtonMargins(mButtonLayoutParams.leftMargin - mCommonStartPadding,
                mButtonLayoutParams.bottomMargin);
    }

    private void initActionBar() {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setTitle(getString(R.string.miui_feedback_answer_detail_title));
            // Enabled only outside the global region and only when at least one item would be
            // added, matching the two conditions checked in onCreateOptionsMenu.
            setImmersionMenuEnabled(!RegionConstants.isGlobal() && (mOnlineCustomerService || showManualCustomerService()));
        }
    }

    private void initIntentData() {
        Activity activity = getActivity();
        if (activity != null) {
            mQuestionName = activity.getIntent().getStringExtra(FREQUENT_QUESTION_NAME);
            mQuestionAnswer = activity.getIntent().getParcelableExtra(FREQUENT_QUESTION_ANSWER);
            mOnlineCustomerService = activity.getIntent().getBooleanExtra("online_customer_service", false);
            mManualCustomerService = activity.getIntent().getBooleanExtra("manual_customer_service", false);
        }
    }

    private void loadQuestionAnswer() {
        if (mQuestionAnswer != null) {
            updateQuestionAnswer(mQuestionAnswer);
        } else if (!TextUtils.isEmpty(mQuestionName)) {
            showLoadingView();
            // The ask result goes to updateQuestionAnswer; any failure is logged and the error
            // view is shown, whose retry calls loadQuestionAnswer again.
            mRxManager.subscribe(
                    mViewModel.ask(mQuestionName),
                    this::updateQuestionAnswer,
                    throwable -> {
                LogUtils.d(TAG, MessageFormatter.format(throwable.toString()));
                showErrorView();
            });
        }
    }

    /**
     * Returns true only when the manual flag is set and the telephony service reports voice
     * capability; any exception, such as a null context, leaves it false.
     */
    private boolean showManualCustomerService() {
        boolean canCallPhone = false;
        if (mManualCustomerService) {
            try {
                Context context = getContext();
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                canCallPhone = tm.isVoiceCapable();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return canCallPhone;
    }

    @Override
    public void initViewModel() {
        loadQuestionAnswer();
    }

    private void updateQuestionAnswer(FeedbackFAQData data) {
        // answerType picks the rendering: "text" renders the HTML answer in place, "url" hands off
        // to a viewer, and any other type changes nothing on screen.
        switch (data.answerType) {
            case "text":
                // Html.fromHtml calls the image getter for each image tag, so parsing runs on the
                // background executor; the getter's loaded flag then decides between content and
                // error.
                Runnable imageLoadThread = () -> {
                    QuestionImageGetter imageGetter = new QuestionImageGetter(FeedbackAnswerDetailFragment.this);
                    String answerContent = data.answer.toString();
                    CharSequence source = Html.fromHtml(answerContent, Html.FROM_HTML_MODE_LEGACY, imageGetter, null);

                    // Views are touched only on the main thread, after parsing has finished.
                    ThreadUtils.runOnMainThread(() -> {
                        dismissLoadingView();
                        if (imageGetter.loaded) {
                            mQuestionLayout.setVisibility(View.VISIBLE);
                            mQuestionLayout.setQuestionName(mQuestionName);
                            mTvQuestionName.setText(mQuestionName);
                            mTvAnswer.setText(source);
                            mTvAnswer.setMovementMethod(LinkMovementMethod.getInstance());

                            // With no related questions, the list and its tip keep their state
                            // from the layout.
                            if (!data.relativeQuestions.isEmpty()) {
                                mRelativeAdapter.setData(data.relativeQuestions);
                                mRvRelativeQuestion.setVisibility(View.VISIBLE);
                                mTvRelativeTip.setVisibility(View.VISIBLE);
                            }
                        } else {
                            showErrorView();
                        }
                    });
                };
                ThreadUtils.BACKGROUND_EXECUTOR.execute(imageLoadThread);
                break;
            case "url":
                // An empty url does nothing, so a loading view shown by the ask path stays
                // visible.
                if (!TextUtils.isEmpty(data.url)) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(data.url)));
                    // The page closes once the viewer activity is started.
                    finish();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Extras are read here, before initView and initViewModel, because both the action bar and
        // the load depend on them.
        initIntentData();
        setThemeRes(R.style.AppTheme);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Order values 1 and 2 place online service before phone service.
        if (mOnlineCustomerService) {
            menu.add(0, MENU_ID_ONLINE_CUSTOMER_SERVICE, 1, getString(R.string.miui_feedback_answer_detail_menu_online_service));
        }
        if (showManualCustomerService()) {
            menu.add(0, MENU_ID_MANUAL_CUSTOMER_SERVICE, 2, getString(R.string.miui_feedback_answer_detail_menu_phone_service));
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        switch (itemId) {
            case android.R.id.home:
                finish();
                return true;
            case MENU_ID_ONLINE_CUSTOMER_SERVICE:
                Activity activity = getActivity();
                Intent intent = new Intent("miui.intent.action.VIEW_FEEDBACK_LIST");
                ActivityOptions options = ActivityOptions.makeBasic();
                // When the launching intent names the ":miui:settings_av" container, the new
                // activity goes onto the display from ":miui:display.id" (default 0) in a new
                // task.
                if (activity != null && activity.getIntent() != null && ":miui:settings_av".equals(
                        activity.getIntent().getStringExtra(":miui:display.container"))) {
                    options.setLaunchDisplayId(activity.getIntent().getIntExtra(":miui:display.id", 0));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                Router.startActivity(activity, intent, -1, options.toBundle());
                StatisticsUtils.trackEvent("click_feedback_online_customer_service", null);
                return true;
            case MENU_ID_MANUAL_CUSTOMER_SERVICE:
                activity = getActivity();
                intent = new Intent(Intent.ACTION_DIAL);
                options = ActivityOptions.makeBasic();
                if (activity != null && activity.getIntent() != null && ":miui:settings_av".equals(
                        activity.getIntent().getStringExtra(":miui:display.container"))) {
                    options.setLaunchDisplayId(activity.getIntent().getIntExtra(":miui:display.id", 0));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                // ACTION_DIAL only opens the dialer with the number filled in; the user still
                // places the call.
                intent.setData(Uri.parse("tel:5550100"));
                Router.startActivity(activity, intent, -1, options.toBundle());
                StatisticsUtils.trackEvent("click_feedback_manual_customer_service", null);
                return true;
        }
        // Items other than home and the two service entries are left unhandled.
        return false;
    }
}
