package com.miui.miservice.guide.topic;

import android.content.Context;

import com.client.core.base.arch.mvvm.BaseViewModel;

import com.miui.miservice.data.guide.GuideTopicResData;

import d.a.l;

/**
 * ViewModel side of the contract; it takes the same page number as the model.
 */
public abstract class TopicDetailContact$ViewModel extends BaseViewModel<TopicDetailContact$Model> {
    public abstract l<GuideTopicResData> loadTopicDataFromNet(Context context, int i);
}
