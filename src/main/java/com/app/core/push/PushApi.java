/*
 * Retrofit declaration of one GET call. It sends the device, build, app and locale values as query
 * parameters and emits the notification setting as an RxJava Observable. Unlike UpdateApi, the
 * body is not wrapped in ApiResource.
 */
package com.app.core.push;

import com.miui.miservice.data.guide.GuideNotificationSettingData;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Whether and how a pushed notification is shown (ApiClient 1).
 */
public interface PushApi {
    @GET("push/notification-setting")
    Observable<GuideNotificationSettingData> getNotificationSetting(@Query("model") String model,
            @Query("app_version") String appVersion, @Query("rom") String romVersion,
            @Query("android") String androidVersion, @Query("region") String region,
            @Query("version_code") String versionCode, @Query("language") String language,
            @Query("device_id") String deviceId, @Query("flag") String flag, @Query("label") String label);
}
