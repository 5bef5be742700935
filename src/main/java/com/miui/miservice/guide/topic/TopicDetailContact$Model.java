package com.miui.miservice.guide.topic;

import android.content.Context;

import com.client.core.base.arch.mvvm.BaseModel;

import com.miui.miservice.data.guide.GuideTopicResData;

import d.a.l;

/**
 * Loads one page of guide topics; the int is the page number.
 */
public abstract class TopicDetailContact$Model extends BaseModel {
    public abstract l<GuideTopicResData> loadTopicDataFromNet(Context context, int i);
}
