/*
 * Declares the view-model contract that the fragment calls; TopicDetailViewModel fulfils it by
 * passing each page request through to its model.
 */
package com.miui.miservice.guide.topic;

import android.content.Context;

import shared.service.core.base.mvvm.model.BaseViewModel;

import com.miui.miservice.data.guide.GuideTopicResData;

import io.reactivex.Observable;

public abstract class TopicDetailContact$ViewModel extends BaseViewModel<TopicDetailContact$Model> {
    public abstract Observable<GuideTopicResData> loadTopicDataFromNet(Context context, int page);
}
