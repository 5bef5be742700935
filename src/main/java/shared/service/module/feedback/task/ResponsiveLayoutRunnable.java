/*
 * When run, copies layout values already computed on the fragment onto its views: the submit
 * button's layout params and matching padding on both lists.
 */
package shared.service.module.feedback.task;

import com.miui.miservice.feedback.fragment.FeedbackFragment;

/**
 * Applies the responsive layout's button margins and list paddings to the feedback home.
 */
public class ResponsiveLayoutRunnable implements Runnable {
    private final FeedbackFragment fragment;

    public ResponsiveLayoutRunnable(FeedbackFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.mBtnStartSubmit.setLayoutParams(fragment.mButtonLayoutParams);
        int start = fragment.mCommonStartPadding;
        // The same start value pads both sides, the top padding is zero and the bottom uses the
        // footer padding; the search list gets identical values.
        fragment.mFAQRecyclerView.setPadding(start, 0, start, fragment.mFooterPadding);
        fragment.mSearchRecyclerView.setPadding(start, 0, start, fragment.mFooterPadding);
    }
}
