/*
 * Fetches notification guide data from GuideApi for a label. It sends the same ROM, app version,
 * device, Android version, region, package, language and country values the detail loaders send.
 * The response passes through RxTransformer::handleResult, and the label is sent as a string.
 */
package com.miui.miservice.guide.notify;

import android.content.Context;

import lib.extension.android.helper.AppHelper;
import core.service.app.api.GuideApi;
import com.miui.miservice.common.utils.AppUtils;
import com.miui.miservice.common.utils.RegionConstants;
import core.service.app.net.ApiClient;

import com.miui.miservice.data.guide.GuideNotificationData;

import io.reactivex.Observable;
import shared.reactive.compose.transform.RxTransformer;

public class GuideNotificationModel extends GuideNotificationContact$Model {
    @Override
    public Observable<GuideNotificationData> loadGuideDataFromNetByLabel(Context context, int label) {
        // label + "" turns 42 into "42". Every device and locale value is read fresh on each call,
        // so a changed language or region takes effect on the next request.
        return ApiClient.getInstance(1)
                .create(GuideApi.class)
                .getNotificationGuide(AppUtils.getRomVersion(), AppUtils.getAppVersion(context.getApplicationContext()),
                        AppUtils.getDeviceModel(), AppUtils.getAndroidVersion(),
                        RegionConstants.getRegion(), AppUtils.getPackageName(context.getApplicationContext()),
                        label + "", AppUtils.getLanguage(), AppUtils.getCountry())
                .compose(RxTransformer::handleResult);
    }
}
