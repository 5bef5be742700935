/*
 * Forwards both loaders to the model held in mModel and returns its Observables unchanged, so
 * subscription and error behaviour follow the model's streams.
 */
package com.miui.miservice.main.update;

import android.content.Context;

import com.miui.miservice.data.update.UpdateConfigData;
import com.miui.miservice.data.update.UpdateGuideData;

import io.reactivex.Observable;

public class UpdateHomeViewModel extends UpdateHomeContact$ViewModel {

    @Override
    public Observable<UpdateConfigData> loadUpdateConfigData() {
        return mModel.loadUpdateConfigData();
    }

    @Override
    public Observable<UpdateGuideData> loadUpdateGuideData(Context context, String updateId) {
        return mModel.loadUpdateGuideData(context, updateId);
    }
}
