/*
 * Builds both update requests from an UpdateApi created by ApiClient.getInstance(1) and passes
 * each response through RxTransformer.handleResult. The guide request sends the update id together
 * with the region code read from the application context. The config request takes no arguments.
 */
package com.miui.miservice.main.update;

import android.content.Context;

import lib.extension.android.helper.AppHelper;
import com.miui.miservice.common.utils.AppUtils;
import app.support.service.main.update.UpdateApi;
import core.service.app.net.ApiClient;

import com.miui.miservice.data.update.UpdateConfigData;
import com.miui.miservice.data.update.UpdateGuideData;

import io.reactivex.Observable;
import shared.reactive.compose.transform.RxTransformer;

public class UpdateHomeModel extends UpdateHomeContact$Model {

    @Override
    public Observable<UpdateConfigData> loadUpdateConfigData() {
        return ApiClient.getInstance(1).create(UpdateApi.class)
                .get()
                .compose(RxTransformer::handleResult);
    }

    @Override
    public Observable<UpdateGuideData> loadUpdateGuideData(Context context, String updateId) {
        return ApiClient.getInstance(1).create(UpdateApi.class)
                .get(updateId, AppUtils.getRegionCode(context.getApplicationContext()))
                .compose(RxTransformer::handleResult);
    }
}
