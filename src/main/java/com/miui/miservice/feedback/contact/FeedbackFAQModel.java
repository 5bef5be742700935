/*
 * Fetches FAQ content from the feedback service and keeps search answers per query in
 * mAnswerListMap. Frequent questions, asking and control data are single API requests passed
 * through the shared result handler. Search instead wraps this model and the query in a SearchTask
 * and chains its steps, which work against this model's cache.
 */
package com.miui.miservice.feedback.contact;

import android.text.TextUtils;

import shared.reactive.compose.transform.RxTransformer;
import com.miui.miservice.common.utils.AppUtils;
import shared.service.core.api.FeedbackApi;
import shared.service.core.api.task.SearchTask;
import core.service.app.net.ApiClient;
import shared.service.core.search.SearchStep;

import com.miui.miservice.common.launcher.ModuleApplication;
import com.miui.miservice.data.feedback.FeedbackControlData;
import com.miui.miservice.data.feedback.FeedbackFAQData;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.util.HashMap;

import miui.os.Build;

import miuix.core.util.SystemProperties;

public class FeedbackFAQModel extends FeedbackContact$FAQModel {

    public static final String TAG = "MiSrv:FeedbackFAQModel";

    /**
     * Maps a query to its cached answer; a key mapped to null counts as missing.
     */
    public HashMap<String, FeedbackFAQData> mAnswerListMap = new HashMap<>();

    /**
     * True when the query has no entry or a null entry, so a query stored with a null answer is
     * fetched again.
     */
    public final boolean shouldLoadFromNet(String query) {
        return !mAnswerListMap.containsKey(query) || mAnswerListMap.get(query) == null;
    }

    @Override
    public Observable<FeedbackFAQData> getFrequentQuestion(String location, String preload) {
        FeedbackApi api = ApiClient.getInstance(2).create(FeedbackApi.class);
        // Device info and a display name are sent along with locale, location and preload; the
        // name prefers the market name property over the build model.
        String deviceInfo = AppUtils.getDeviceInfo(ModuleApplication.sInstance).toString();
        // device name is resolved once and cached
        if (AppUtils.sDeviceName == null) {
            String marketName = SystemProperties.get("ro.product.marketname", "");
            AppUtils.sDeviceName = AppUtils.getProperty("model", TextUtils.isEmpty(marketName) ? Build.MODEL : marketName);
        }
        return api.getFrequentQuestion(deviceInfo, AppUtils.sDeviceName, AppUtils.getLocale(), location, preload)
                .compose(RxTransformer::handleResult);
    }

    @Override
    public Observable<FeedbackFAQData> search(String query) {
        // The same task object serves as the SearchStep; a cached or loaded answer then passes
        // through cacheAnswer and filterAnswer in that order, so even a cached answer is filtered
        // again.
        SearchTask searchTask = new SearchTask(this, query);
        SearchStep step = searchTask;
        // a cached answer is used directly, otherwise the error path loads it from the network
        return (searchTask.model.shouldLoadFromNet(searchTask.query)
                ? Observable.<FeedbackFAQData>error(new Throwable())
                : Observable.just(searchTask.model.mAnswerListMap.get(searchTask.query)))
                .onErrorResumeNext((Function<Throwable, ObservableSource<FeedbackFAQData>>) step::loadFromNet)
                .flatMap(step::cacheAnswer)
                .flatMap(step::filterAnswer)
                .compose(RxTransformer::applySchedulers);
    }

    /**
     * Sends the question with the device info, bypassing the search cache.
     */
    @Override
    public Observable<FeedbackFAQData> ask(String question) {
        // 提问
        return ApiClient.getInstance(2).create(FeedbackApi.class)
                .ask(AppUtils.getDeviceInfo(ModuleApplication.sInstance).toString(), question)
                .compose(RxTransformer::handleResult);
    }

    @Override
    public Observable<FeedbackControlData> getControlData() {
        // Control data is requested fresh on every call.
        return ApiClient.getInstance(2).create(FeedbackApi.class)
                .getControlData()
                .compose(RxTransformer::handleResult);
    }
}
