/*
 * View-model contract matching the FAQ model's four calls one for one and bound to that model
 * type, so the UI layer uses the same load, search and ask operations without touching the network
 * code.
 */
package com.miui.miservice.feedback.contact;

import shared.service.core.base.mvvm.model.BaseViewModel;

import com.miui.miservice.data.feedback.FeedbackControlData;
import com.miui.miservice.data.feedback.FeedbackFAQData;

import io.reactivex.Observable;

public abstract class FeedbackContact$FAQViewModel extends BaseViewModel<FeedbackContact$FAQModel> {

    public abstract Observable<FeedbackFAQData> getFrequentQuestion(String location, String preload);

    public abstract Observable<FeedbackFAQData> search(String query);

    public abstract Observable<FeedbackFAQData> ask(String query);

    public abstract Observable<FeedbackControlData> getControlData();

}
