/*
 * Declares the model contract that TopicDetailModel fulfils: a page number in, and a stream
 * holding one parsed topic page out.
 */
package com.miui.miservice.guide.topic;

import android.content.Context;

import shared.service.core.base.mvvm.model.BaseModel;

import com.miui.miservice.data.guide.GuideTopicResData;

import io.reactivex.Observable;

/**
 * Loads one page of guide topics.
 */
public abstract class TopicDetailContact$Model extends BaseModel {
    public abstract Observable<GuideTopicResData> loadTopicDataFromNet(Context context, int page);
}
