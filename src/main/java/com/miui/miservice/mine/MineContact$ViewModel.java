/*
 * Mirrors the model contract at the view-model level, typed to that model through BaseViewModel,
 * so the fragment calls these two methods and the implementation can forward them to the model.
 */
package com.miui.miservice.mine;

import android.content.Context;

import shared.service.core.base.mvvm.model.BaseViewModel;

import com.miui.miservice.data.mine.MineServiceData;
import com.miui.miservice.data.mine.MineUserData;

import io.reactivex.Observable;

import java.util.HashMap;

public abstract class MineContact$ViewModel  extends BaseViewModel<MineContact$Model> {
    public abstract Observable<MineUserData> loadUserData(Context context, HashMap<String, String> headers);
    public abstract Observable<MineServiceData> loadServiceData(Context context, HashMap<String, String> headers, HashMap<String, Object> params);
}
