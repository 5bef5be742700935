package com.miui.miservice.guide.topic;

import android.content.Context;

import shared.reactive.compose.transform.Router;
import com.client.core.base.util.RegionConstants;
import com.client.core.base.util.RequestParams;
import core.service.app.api.GuideApi;
import core.service.app.net.ApiClient;

import com.miui.miservice.data.guide.GuideTopicResData;

import d.a.l;

public class TopicDetailModel extends TopicDetailContact$Model {
    @Override
    public l<GuideTopicResData> loadTopicDataFromNet(Context context, int i2) {
        return ApiClient.getInstance(1).create(GuideApi.class).loadTopicList(i2, RequestParams.getDeviceModel(), RequestParams.getAppVersion(context.getApplicationContext()), RequestParams.getOsVersion(), RequestParams.getRomVersion(), RegionConstants.getRegion(), RequestParams.getDeviceId(context.getApplicationContext()), RequestParams.getLanguage(), RequestParams.getCountry()).compose(Router::applySchedulers).compose(Router::handleResult);
    }
}
