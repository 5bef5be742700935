package com.miui.miservice.guide.topic;

import android.content.Context;

import com.miui.miservice.data.guide.GuideTopicResData;

import d.a.l;

/**
 * Forwards the page number unchanged to the model and returns the model's result.
 */
public class TopicDetailViewModel extends TopicDetailContact$ViewModel {
    @Override
    public l<GuideTopicResData> loadTopicDataFromNet(Context context, int i2) {
        return ((TopicDetailContact$Model) this.mModel).loadTopicDataFromNet(context, i2);
    }
}
