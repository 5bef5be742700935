/*
 * Implements the data contract by turning each call into a MineApi request; neither method reads
 * its context argument.
 */
package com.miui.miservice.mine;

import android.content.Context;

import core.app.service.mine.MineApi;
import core.service.app.net.ApiClient;
import shared.reactive.compose.transform.RxTransformer;

import com.miui.miservice.data.mine.MineServiceData;
import com.miui.miservice.data.mine.MineUserData;

import io.reactivex.Observable;

import java.util.HashMap;

/**
 * Both requests use the client from ApiClient.getInstance(4). They take their threading from
 * RxTransformer.applySchedulers before the fragment subscribes.
 */
public class MineModel extends MineContact$Model {
    @Override
    public Observable<MineUserData> loadUserData(Context context, HashMap<String, String> headers) {
        // The headers map is passed through as is, and failures reach the fragment only as errors
        // on the returned Observable.
        return ApiClient.getInstance(4).create(MineApi.class).getUserData(headers).compose(RxTransformer::applySchedulers);
    }

    @Override
    public Observable<MineServiceData> loadServiceData(Context context, HashMap<String, String> headers, HashMap<String, Object> params) {
        // params carries area_name, lng, lat and, after a city switch, switch=1, as built by
        // MineFragment.loadData.
        return ApiClient.getInstance(4).create(MineApi.class).getServiceData(headers, params).compose(RxTransformer::applySchedulers);
    }
}
