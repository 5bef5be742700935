/*
 * Model contract for the FAQ screen: load frequent questions for a location and preload value,
 * search by query, submit a question, and fetch control data, each as an Observable.
 */
package com.miui.miservice.feedback.contact;

import shared.service.core.base.mvvm.model.BaseModel;

import com.miui.miservice.data.feedback.FeedbackControlData;
import com.miui.miservice.data.feedback.FeedbackFAQData;

import io.reactivex.Observable;

public abstract class FeedbackContact$FAQModel extends BaseModel {

    public abstract Observable<FeedbackFAQData> getFrequentQuestion(String location, String preload);

    public abstract Observable<FeedbackFAQData> search(String query);

    public abstract Observable<FeedbackFAQData> ask(String query);

    public abstract Observable<FeedbackControlData> getControlData();

}
