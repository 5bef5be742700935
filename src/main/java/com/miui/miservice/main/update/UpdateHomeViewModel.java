package com.miui.miservice.main.update;

import android.content.Context;

import com.miui.miservice.data.update.UpdateConfigData;
import com.miui.miservice.data.update.UpdateGuideData;

import d.a.l;

/**
 * Forwards straight to mModel with no caching, so every call, including each retry, issues a fresh
 * request.
 */
public class UpdateHomeViewModel extends UpdateHomeContact$ViewModel {

    @Override
    public l<UpdateConfigData> loadUpdateConfigData() {
        return mModel.loadUpdateConfigData();
    }

    @Override
    public l<UpdateGuideData> loadUpdateGuideData(Context context, String updateId) {
        return mModel.loadUpdateGuideData(context, updateId);
    }
}
