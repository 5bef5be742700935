/*
 * Wires the two answer buttons after inflation; each tap logs an event, hides the buttons and
 * shows the thanks text, and a "not helpful" tap also opens the bug-report screen when an activity
 * has been set.
 */
package com.miui.miservice.feedback.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.service.stats.StatisticsUtils;
import com.miui.miservice.R;
import com.navigation.core.router.Router;

/**
 * The block under an answer: asks whether it helped. Yes thanks the user; no starts a report.
 * Either answer is counted with the question's name.
 */
public class FeedbackQuestionFeedbackLayout extends LinearLayout {
    private Activity activity;
    private String questionName;

    public FeedbackQuestionFeedbackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Both button ids must exist in the inflated layout, or findViewById returns null and this
        // line throws.
        findViewById(R.id.btn_helpful).setOnClickListener(v -> answer(true));
        findViewById(R.id.btn_not_helpful).setOnClickListener(v -> answer(false));
    }

    private void answer(boolean helpful) {
        // questionName is sent as last set, and is null if setQuestionName was never called.
        StatisticsUtils.track("click_feedback_answer_helpful", questionName, helpful);
        findViewById(R.id.layout_helpful_buttons).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.tv_helpful)).setText(R.string.miui_feedback_answer_helpful_thanks);
        // Without setActivity nothing opens, though the thanks text still shows.
        if (!helpful && activity != null) {
            Router.startActivity(activity, new Intent("miui.intent.action.BUGREPORT"), -1, null);
        }
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setQuestionName(String questionName) {
        this.questionName = questionName;
    }

    public void setButtonMargins(int start, int bottom) {
        View buttons = findViewById(R.id.layout_helpful_buttons);
        // The cast requires the button row's parent to be a LinearLayout; start fills both the
        // start and end margins, e.g. (16, 24) gives 16 on each side and 24 below.
        LayoutParams params = (LayoutParams) buttons.getLayoutParams();
        params.setMarginStart(start);
        params.setMarginEnd(start);
        params.bottomMargin = bottom;
        buttons.setLayoutParams(params);
    }
}
