/*
 * Declares the view-model side of the update home screen: the same two Observable loaders as the
 * model contract, bound to that model type through BaseViewModel.
 */
package com.miui.miservice.main.update;

import android.content.Context;

import shared.service.core.base.mvvm.model.BaseViewModel;

import com.miui.miservice.data.update.UpdateConfigData;
import com.miui.miservice.data.update.UpdateGuideData;

import io.reactivex.Observable;

public abstract class UpdateHomeContact$ViewModel extends BaseViewModel<UpdateHomeContact$Model> {

    public abstract Observable<UpdateConfigData> loadUpdateConfigData();

    public abstract Observable<UpdateGuideData> loadUpdateGuideData(Context context, String updateId);

}
