package com.miui.miservice.guide;

import lib.extension.android.helper.Router;

import com.miui.miservice.data.AppDatabase;
import com.miui.miservice.data.guide.GuideData;

import io.reactivex.Observable;

import java.util.List;

public class GuideModel extends GuideContact$Model {

    @Override
    public Observable<List<GuideData>> loadDataFromDB() {
        // Threading is already applied by Router.applySchedulers, so callers subscribe directly.
        return AppDatabase.getInstance().guideDao()
                .loadAll().compose(Router::applySchedulers);
    }

}
