/*
 * Abstract view-model contract for the guide screen; it exposes the model's database load of guide
 * cards as an Observable.
 */
package com.miui.miservice.guide;

import shared.service.core.base.mvvm.model.BaseViewModel;

import com.miui.miservice.data.guide.GuideData;

import io.reactivex.Observable;

import java.util.List;

public abstract class GuideContact$ViewModel extends BaseViewModel<GuideContact$Model> {

    public abstract Observable<List<GuideData>> loadDataFromDB();
}
