package com.miui.miservice.guide.notify;

import android.content.Context;

import com.miui.miservice.data.guide.GuideNotificationData;

import d.a.l;

/**
 * This passes the network load straight to the model.
 */
public class GuideNotificationViewModel extends GuideNotificationContact$ViewModel {
    @Override
    public l<GuideNotificationData> loadGuideDataFromNetByLabel(Context context, int label) {
        return mModel.loadGuideDataFromNetByLabel(context, label);
    }
}
