/*
 * Declares the abstract ViewModel contract for the notification guide screen, tied to
 * GuideNotificationContact$Model through BaseViewModel's type parameter, which exposes the same
 * label-based network loader.
 */
package com.miui.miservice.guide.notify;

import android.content.Context;

import shared.service.core.base.mvvm.model.BaseViewModel;

import com.miui.miservice.data.guide.GuideNotificationData;

import io.reactivex.Observable;

public abstract class GuideNotificationContact$ViewModel extends BaseViewModel<GuideNotificationContact$Model> {
    /**
     * 根据label从网络请求数据
     *
     * @param context 上下文
     * @param label   标签
     * @return 网络请求数据
     */
    public abstract Observable<GuideNotificationData> loadGuideDataFromNetByLabel(Context context, int label);
}
