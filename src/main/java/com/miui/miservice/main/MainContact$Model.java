/*
 * Declares the main screen's data operations as RxJava observables. These cover the stored guide
 * cards, the cached banners, fetching guide cards and fetching the mine-tab flag.
 */
package com.miui.miservice.main;

import android.content.Context;

import shared.service.core.base.mvvm.model.BaseModel;

import com.miui.miservice.data.guide.GuideBannerData;
import com.miui.miservice.data.guide.GuideData;
import com.miui.miservice.data.guide.GuideResData;
import com.miui.miservice.data.main.MineGlobalData;

import io.reactivex.Observable;

import java.util.List;

public abstract class MainContact$Model extends BaseModel {
    /**
     * Void observables carry no items, so callers learn of success only through completion or an
     * error.
     */
    public abstract Observable<Void> deleteAllGuideData();

    public abstract Observable<MineGlobalData> getMineGlobalData(Context context);

    public abstract Observable<GuideResData> loadDataFromDB(Context context);

    public abstract Observable<GuideResData> loadDataFromNet(Context context, List<GuideData> list);

    public abstract Observable<Void> saveBannerDataToDB(Context context, List<GuideBannerData> list);

    public abstract Observable<Void> saveDataToDB(List<GuideData> list);
}
