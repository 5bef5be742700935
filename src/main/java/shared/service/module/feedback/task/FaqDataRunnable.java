/*
 * Built with the fragment and a question list and run later; it takes the FAQ adapter out of
 * loading, sets its error flag by whether the list is null, hands it the list and shows the FAQ
 * RecyclerView.
 */
package shared.service.module.feedback.task;

import android.view.View;

import com.miui.miservice.data.feedback.FeedbackRelativeQuestionDataItem;
import com.miui.miservice.feedback.fragment.FeedbackFragment;

import java.util.List;

import shared.service.module.feedback.adapter.FaqAdapter;

/**
 * Shows the loaded frequent questions, or the retry row when none came (null).
 */
public class FaqDataRunnable implements Runnable {
    private final FeedbackFragment fragment;
    private final List<FeedbackRelativeQuestionDataItem> questions;

    public FaqDataRunnable(FeedbackFragment fragment, List<FeedbackRelativeQuestionDataItem> questions) {
        this.fragment = fragment;
        this.questions = questions;
    }

    @Override
    public void run() {
        FaqAdapter adapter = fragment.mFAQAdapter;
        // When the adapter is not set up yet, nothing changes and the list stays as it was.
        if (adapter == null) {
            return;
        }
        adapter.showLoading = false;
        // Only null counts as an error; an empty list clears the error and shows no rows.
        adapter.showError = questions == null;
        // setData also refreshes the adapter, so the two flags above must be set before this call.
        adapter.setData(questions);
        fragment.mFAQRecyclerView.setVisibility(View.VISIBLE);
    }
}
