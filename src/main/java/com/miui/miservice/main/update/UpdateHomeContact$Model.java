package com.miui.miservice.main.update;

import android.content.Context;

import shared.service.core.base.mvvm.model.BaseModel;

import com.miui.miservice.data.update.UpdateConfigData;
import com.miui.miservice.data.update.UpdateGuideData;

import io.reactivex.Observable;

/**
 * Data-layer contract. Both loaders return an Observable that the view model passes on unchanged.
 */
public abstract class UpdateHomeContact$Model extends BaseModel {
    public abstract Observable<UpdateConfigData> loadUpdateConfigData();

    public abstract Observable<UpdateGuideData> loadUpdateGuideData(Context context, String updateId);
}
