package com.miui.miservice.main.update;

import android.content.Context;

import app.support.service.common.mvp.base.BaseViewModel;

import com.miui.miservice.data.update.UpdateConfigData;
import com.miui.miservice.data.update.UpdateGuideData;

import d.a.l;

/**
 * Contract the fragment calls. The implementation forwards each load to its
 * UpdateHomeContact$Model.
 */
public abstract class UpdateHomeContact$ViewModel extends BaseViewModel<UpdateHomeContact$Model> {

    public abstract l<UpdateConfigData> loadUpdateConfigData();

    public abstract l<UpdateGuideData> loadUpdateGuideData(Context context, String updateId);

}
