/*
 * Declares the Retrofit calls for the main screen's guide content and its global flag. Each call
 * returns an RxJava Observable that sends the request when it is subscribed to.
 */
package com.service.core.main;

import com.miui.miservice.data.ApiResource;
import com.miui.miservice.data.guide.GuideResData;
import com.miui.miservice.data.main.MineGlobalData;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The main screen's back end (ApiClient 1): the guide cards and banners, and the global "mine" flag.
 */
public interface ApiService {
    /**
     * Both calls send the same eight query parameters in the same order; Retrofit leaves out any
     * parameter that is null.
     */
    @GET("guide/home")
    Observable<ApiResource<GuideResData>> fetchGuideData(@Query("device_id") String deviceId,
            @Query("app_info") String appInfo, @Query("rom") String romVersion,
            @Query("android") String androidVersion, @Query("region") String region,
            @Query("locale") String locale, @Query("channel") String channel,
            @Query("version_info") String versionInfo);

    /**
     * Unlike the guide call, the body is read straight into MineGlobalData with no ApiResource
     * wrapper.
     */
    @GET("mine/global")
    Observable<MineGlobalData> fetchMineGlobalData(@Query("device_id") String deviceId,
            @Query("app_info") String appInfo, @Query("rom") String romVersion,
            @Query("android") String androidVersion, @Query("region") String region,
            @Query("locale") String locale, @Query("channel") String channel,
            @Query("version_info") String versionInfo);
}
