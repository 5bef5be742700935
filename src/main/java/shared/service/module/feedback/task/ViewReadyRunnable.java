/*
 * When run, sets up the FAQ list and then the search list on the fragment, in that order, so it
 * must run only after the fragment's views exist.
 */
package shared.service.module.feedback.task;

import com.miui.miservice.feedback.fragment.FeedbackFragment;

/**
 * Sets up the FAQ and search lists once the feedback home is laid out (the search header's height
 * comes from the laid-out search bar).
 */
public class ViewReadyRunnable implements Runnable {
    private final FeedbackFragment fragment;

    public ViewReadyRunnable(FeedbackFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.initFAQRecyclerView();
        fragment.initSearchRecyclerView();
    }
}
