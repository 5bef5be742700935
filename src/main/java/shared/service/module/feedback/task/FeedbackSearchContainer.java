/*
 * Routes each text typed into the search bar to searchByKeyword on the given FeedbackFragment; the
 * base SearchContainer keeps host for the bar itself.
 */
package shared.service.module.feedback.task;

import com.miui.miservice.feedback.fragment.FeedbackFragment;

import shared.service.module.feedback.widget.SearchContainer;

/**
 * The feedback home's search bar: each text typed is searched on the home.
 */
public class FeedbackSearchContainer extends SearchContainer {
    private final FeedbackFragment callback;

    /**
     * host goes to SearchContainer and callback receives every search; the two may be the same
     * fragment.
     */
    public FeedbackSearchContainer(FeedbackFragment host, FeedbackFragment callback) {
        super(host);
        this.callback = callback;
    }

    @Override
    public void onSearch(String text) {
        callback.searchByKeyword(text);
    }
}
