package com.miui.miservice.mine;

import android.content.Context;

import core.app.service.common.mvp.base.BaseViewModel;

import com.miui.miservice.data.mine.MineServiceData;
import com.miui.miservice.data.mine.MineUserData;

import d.a.l;

import java.util.HashMap;

/**
 * Mirrors the model contract call for call. MineViewModel passes each argument through unchanged.
 */
public abstract class MineContact$ViewModel  extends BaseViewModel<MineContact$Model> {
    public abstract l<MineUserData> loadUserData(Context context, HashMap<String, String> map);
    public abstract l<MineServiceData> loadServiceData(Context context, HashMap<String, String> map, HashMap<String, Object> map2);
}
