/*
 * Passes loadDataFromDB straight to the model, so the Observable keeps the schedulers GuideModel
 * applied.
 */
package com.miui.miservice.guide;

import com.miui.miservice.data.guide.GuideData;

import io.reactivex.Observable;

import java.util.List;

public class GuideViewModel extends GuideContact$ViewModel {

    @Override
    public Observable<List<GuideData>> loadDataFromDB() {
        return mModel.loadDataFromDB();
    }

}
