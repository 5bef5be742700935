/*
 * Exposes the main screen's guide, banner and mine-page data operations by forwarding each call
 * and its arguments to mModel, inherited from MainContact$ViewModel. It returns the model's
 * Observable as is, with no added scheduling or transformation.
 */
package com.miui.miservice.main;

import android.content.Context;

import com.miui.miservice.data.guide.GuideBannerData;
import com.miui.miservice.data.guide.GuideData;
import com.miui.miservice.data.guide.GuideResData;
import com.miui.miservice.data.main.MineGlobalData;

import io.reactivex.Observable;

import java.util.List;

public class MainViewModel extends MainContact$ViewModel {

    @Override
    public Observable<GuideResData> loadDataFromDB(Context context) {
        return mModel.loadDataFromDB(context);
    }

    @Override
    public Observable<GuideResData> loadDataFromNet(Context context, List<GuideData> guideCache) {
        return mModel.loadDataFromNet(context, guideCache);
    }

    @Override
    public Observable<Void> saveDataToDB(List<GuideData> guideResult) {
        return mModel.saveDataToDB(guideResult);
    }

    @Override
    public Observable<Void> saveBannerDataToDB(Context context, List<GuideBannerData> guideBannerResult) {
        return mModel.saveBannerDataToDB(context, guideBannerResult);
    }

    @Override
    public Observable<Void> deleteAllGuideData() {
        return mModel.deleteAllGuideData();
    }

    @Override
    public Observable<MineGlobalData> getMineGlobalData(Context context) {
        return mModel.getMineGlobalData(context);
    }
}
