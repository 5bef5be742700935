/*
 * Exposes to the view layer the same six observable operations the model contract declares.
 * BaseViewModel binds the model type to MainContact$Model.
 */
package com.miui.miservice.main;

import android.content.Context;

import shared.service.core.base.mvvm.model.BaseViewModel;

import com.miui.miservice.data.guide.GuideBannerData;
import com.miui.miservice.data.guide.GuideData;
import com.miui.miservice.data.guide.GuideResData;
import com.miui.miservice.data.main.MineGlobalData;

import io.reactivex.Observable;

import java.util.List;

public abstract class MainContact$ViewModel extends BaseViewModel<MainContact$Model> {
    public abstract Observable<Void> deleteAllGuideData();

    public abstract Observable<MineGlobalData> getMineGlobalData(Context context);

    public abstract Observable<GuideResData> loadDataFromDB(Context context);

    /**
     * The list passed in is the stored card list that the fragment got from loadDataFromDB, so
     * fetched cards can be compared against it.
     */
    public abstract Observable<GuideResData> loadDataFromNet(Context context, List<GuideData> list);

    public abstract Observable<Void> saveBannerDataToDB(Context context, List<GuideBannerData> list);

    public abstract Observable<Void> saveDataToDB(List<GuideData> list);
}
