/*
 * Forwards both data requests unchanged to the model held in BaseViewModel's mModel, with no
 * caching or transformation, so the fragment receives the threading set in MineModel.
 */
package com.miui.miservice.mine;

import android.content.Context;

import com.miui.miservice.data.mine.MineServiceData;
import com.miui.miservice.data.mine.MineUserData;

import io.reactivex.Observable;

import java.util.HashMap;

public class MineViewModel extends MineContact$ViewModel {
    @Override
    public Observable<MineUserData> loadUserData(Context context, HashMap<String, String> headers) {
        return this.mModel.loadUserData(context, headers);
    }

    @Override
    public Observable<MineServiceData> loadServiceData(Context context, HashMap<String, String> headers, HashMap<String, Object> params) {
        return this.mModel.loadServiceData(context, headers, params);
    }
}
