/*
 * Declares the abstract model contract for the notification guide screen: a single network loader
 * that returns GuideNotificationData for a label as an Observable.
 */
package com.miui.miservice.guide.notify;

import android.content.Context;

import shared.service.core.base.mvvm.model.BaseModel;

import com.miui.miservice.data.guide.GuideNotificationData;

import io.reactivex.Observable;

public abstract class GuideNotificationContact$Model extends BaseModel {
    /**
     * 根据label从网络请求数据
     *
     * @param context 上下文
     * @param label   标签
     * @return 网络请求数据
     */
    public abstract Observable<GuideNotificationData> loadGuideDataFromNetByLabel(Context context, int label);
}
