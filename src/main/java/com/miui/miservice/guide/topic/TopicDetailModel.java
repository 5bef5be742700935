/*
 * Fetches one page of guide topics from the network. It creates a GuideApi from
 * ApiClient.getInstance(1) and sends the page together with the device model, app, Android and ROM
 * versions, region, device id, language and country. The result passes through
 * RxTransformer.handleResult before the Observable is returned.
 */
package com.miui.miservice.guide.topic;

import android.content.Context;

import shared.reactive.compose.transform.RxTransformer;
import com.miui.miservice.common.utils.RegionConstants;
import com.miui.miservice.common.utils.AppUtils;
import core.service.app.api.GuideApi;
import core.service.app.net.ApiClient;

import com.miui.miservice.data.guide.GuideTopicResData;

import io.reactivex.Observable;

public class TopicDetailModel extends TopicDetailContact$Model {
    @Override
    public Observable<GuideTopicResData> loadTopicDataFromNet(Context context, int page) {
        return ApiClient.getInstance(1).create(GuideApi.class).loadTopicList(page, AppUtils.getDeviceModel(), AppUtils.getAppVersion(context.getApplicationContext()), AppUtils.getAndroidVersion(), AppUtils.getRomVersion(), RegionConstants.getRegion(), AppUtils.getDeviceId(), AppUtils.getLanguage(), AppUtils.getCountry()).compose(RxTransformer::handleResult);
    }
}
