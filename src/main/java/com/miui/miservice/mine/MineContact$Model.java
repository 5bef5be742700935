package com.miui.miservice.mine;

import android.content.Context;

import core.app.service.common.mvp.base.BaseModel;

import com.miui.miservice.data.mine.MineServiceData;
import com.miui.miservice.data.mine.MineUserData;

import d.a.l;

import java.util.HashMap;

/**
 * Data source contract for the Mine screen. MineModel implements it and MineViewModel forwards
 * both calls to it.
 */
public abstract class MineContact$Model  extends BaseModel {
    public abstract l<MineUserData> loadUserData(Context context, HashMap<String, String> map);
    public abstract l<MineServiceData> loadServiceData(Context context, HashMap<String, String> map, HashMap<String, Object> map2);
}
