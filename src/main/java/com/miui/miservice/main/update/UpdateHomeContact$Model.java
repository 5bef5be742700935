package com.miui.miservice.main.update;

import android.content.Context;

import app.support.service.common.mvp.base.BaseModel;

import com.miui.miservice.data.update.UpdateConfigData;
import com.miui.miservice.data.update.UpdateGuideData;

import d.a.l;

/**
 * Data-layer contract. Both loaders return an l that the view model passes on unchanged.
 */
public abstract class UpdateHomeContact$Model extends BaseModel {
    public abstract l<UpdateConfigData> loadUpdateConfigData();

    public abstract l<UpdateGuideData> loadUpdateGuideData(Context context, String updateId);
}
