/*
 * Declares the data-layer contract for the screen: one request for the user's profile and one for
 * the service list, each returned as an Observable.
 */
package com.miui.miservice.mine;

import android.content.Context;

import shared.service.core.base.mvvm.model.BaseModel;

import com.miui.miservice.data.mine.MineServiceData;
import com.miui.miservice.data.mine.MineUserData;

import io.reactivex.Observable;

import java.util.HashMap;

public abstract class MineContact$Model  extends BaseModel {
    public abstract Observable<MineUserData> loadUserData(Context context, HashMap<String, String> headers);
    public abstract Observable<MineServiceData> loadServiceData(Context context, HashMap<String, String> headers, HashMap<String, Object> params);
}
