/*
 * Passes the fragment's page request straight to the model held in mModel, and adds no caching,
 * threading or transformation of its own.
 */
package com.miui.miservice.guide.topic;

import android.content.Context;

import com.miui.miservice.data.guide.GuideTopicResData;

import io.reactivex.Observable;

public class TopicDetailViewModel extends TopicDetailContact$ViewModel {
    @Override
    public Observable<GuideTopicResData> loadTopicDataFromNet(Context context, int page) {
        return this.mModel.loadTopicDataFromNet(context, page);
    }
}
