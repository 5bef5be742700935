package com.miui.miservice.mine;

import android.content.Context;

import com.miui.miservice.data.mine.MineServiceData;
import com.miui.miservice.data.mine.MineUserData;

import io.reactivex.Observable;

import java.util.HashMap;

/**
 * Adds nothing of its own: both calls hand their arguments straight to the model, so request
 * changes belong in MineModel.
 */
public class MineViewModel  extends MineContact$ViewModel {
    @Override
    public Observable<MineUserData> loadUserData(Context context, HashMap<String, String> map) {
        return ((MineContact$Model) this.mModel).loadUserData(context, map);
    }

    @Override
    public Observable<MineServiceData> loadServiceData(Context context, HashMap<String, String> map, HashMap<String, Object> map2) {
        return ((MineContact$Model) this.mModel).loadServiceData(context, map, map2);
    }
}
