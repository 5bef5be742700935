/*
 * Forwards the notification guide request unchanged to the model held in mModel, with no logic of
 * its own.
 */
package com.miui.miservice.guide.notify;

import android.content.Context;

import com.miui.miservice.data.guide.GuideNotificationData;

import io.reactivex.Observable;

public class GuideNotificationViewModel extends GuideNotificationContact$ViewModel {
    @Override
    public Observable<GuideNotificationData> loadGuideDataFromNetByLabel(Context context, int label) {
        return mModel.loadGuideDataFromNetByLabel(context, label);
    }
}
