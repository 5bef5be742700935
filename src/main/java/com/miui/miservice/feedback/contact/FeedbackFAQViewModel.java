/*
 * Serves the FAQ screen by passing search, ask, frequent-question and control-data requests
 * straight to mModel and returning its Observables unchanged, so caching, threading and request
 * building stay in the model.
 */
package com.miui.miservice.feedback.contact;

import com.miui.miservice.data.feedback.FeedbackControlData;
import com.miui.miservice.data.feedback.FeedbackFAQData;

import io.reactivex.Observable;

public class FeedbackFAQViewModel extends FeedbackContact$FAQViewModel {

    @Override
    public Observable<FeedbackFAQData> getFrequentQuestion(String location, String preload) {
        return mModel.getFrequentQuestion(location, preload);
    }

    @Override
    public Observable<FeedbackFAQData> search(String query) {
        // The query is passed on untouched, so empty input reaches the model.
        return mModel.search(query);
    }

    @Override
    public Observable<FeedbackFAQData> ask(String query) {
        return mModel.ask(query);
    }

    @Override
    public Observable<FeedbackControlData> getControlData() {
        return mModel.getControlData();
    }
}
