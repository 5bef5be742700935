/*
 * Retrofit declarations for the four guide requests; each returns an Observable of an ApiResource
 * wrapper that sends the GET when subscribed. The card, function and notification guides take the
 * same device and locale parameters and differ only in path and result type. The topic list is
 * paged and also sends a device id.
 */
package core.service.app.api;

import com.miui.miservice.data.ApiResource;
import com.miui.miservice.data.guide.GuideData;
import com.miui.miservice.data.guide.GuideNotificationData;
import com.miui.miservice.data.guide.GuideTopicResData;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The guide back end (ApiClient 1).
 */
public interface GuideApi {
    /**
     * Each argument becomes a query parameter under the name in its annotation, and Retrofit
     * leaves out any parameter whose value is null.
     */
    @GET("guide/card")
    Observable<ApiResource<GuideData>> getCardGuide(@Query("rom") String romVersion,
            @Query("app_version") String appVersion, @Query("device_model") String deviceModel,
            @Query("android") String androidVersion, @Query("region") String region,
            @Query("package") String packageName, @Query("label") String label,
            @Query("language") String language, @Query("country") String country);

    /**
     * Same parameters as getCardGuide, sent to guide/func.
     */
    @GET("guide/func")
    Observable<ApiResource<GuideData>> getFuncGuide(@Query("rom") String romVersion,
            @Query("app_version") String appVersion, @Query("device_model") String deviceModel,
            @Query("android") String androidVersion, @Query("region") String region,
            @Query("package") String packageName, @Query("label") String label,
            @Query("language") String language, @Query("country") String country);

    /**
     * Same parameters again, but the answer is parsed as notification guide data instead of
     * GuideData.
     */
    @GET("guide/notification")
    Observable<ApiResource<GuideNotificationData>> getNotificationGuide(@Query("rom") String romVersion,
            @Query("app_version") String appVersion, @Query("device_model") String deviceModel,
            @Query("android") String androidVersion, @Query("region") String region,
            @Query("package") String packageName, @Query("label") String label,
            @Query("language") String language, @Query("country") String country);

    /**
     * page is an int, so it is always sent; osVersion goes under os, where the other calls send
     * android.
     */
    @GET("guide/topics")
    Observable<ApiResource<GuideTopicResData>> loadTopicList(@Query("page") int page,
            @Query("device_model") String deviceModel, @Query("app_version") String appVersion,
            @Query("os") String osVersion, @Query("rom") String romVersion, @Query("region") String region,
            @Query("device_id") String deviceId, @Query("language") String language,
            @Query("country") String country);
}
