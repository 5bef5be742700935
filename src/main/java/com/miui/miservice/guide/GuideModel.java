/*
 * Reads all guide rows through guideDao of the AppDatabase singleton and returns them as an
 * Observable with RxTransformer's schedulers; GuideViewModel hands it on to GuideFragment.
 */
package com.miui.miservice.guide;

import lib.extension.android.helper.AppHelper;

import com.miui.miservice.data.AppDatabase;
import com.miui.miservice.data.guide.GuideData;

import io.reactivex.Observable;

import java.util.List;
import shared.reactive.compose.transform.RxTransformer;

public class GuideModel extends GuideContact$Model {

    @Override
    public Observable<List<GuideData>> loadDataFromDB() {
        // Threading is already applied by RxTransformer.applySchedulers, so callers subscribe directly.
        return AppDatabase.getInstance().guideDao()
                .loadAll().compose(RxTransformer::applySchedulers);
    }

}
