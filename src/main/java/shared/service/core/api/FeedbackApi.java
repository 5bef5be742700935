/*
 * Retrofit declarations of the feedback endpoints: the FAQ reads are GETs with query parameters,
 * while the two secret calls POST a JSON string as the form field data and return their reply
 * without the ApiResource envelope.
 */
package shared.service.core.api;

import com.miui.miservice.data.ApiResource;
import com.miui.miservice.data.feedback.FeedbackControlData;
import com.miui.miservice.data.feedback.FeedbackFAQData;
import com.miui.miservice.data.feedback.FeedbackSecretData;

import io.reactivex.Observable;
import io.reactivex.Scheduler;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The feedback back end (ApiClient 2).
 */
public interface FeedbackApi {
    /**
     * Each argument becomes a query parameter under the annotated name; Retrofit leaves a null
     * argument out of the URL.
     */
    @GET("faq/frequent")
    Observable<ApiResource<FeedbackFAQData>> getFrequentQuestion(@Query("device_info") String deviceInfo,
            @Query("device_name") String deviceName, @Query("locale") String locale,
            @Query("location") String location, @Query("preload") String preload);

    @GET("faq/ask")
    Observable<ApiResource<FeedbackFAQData>> ask(@Query("device_info") String deviceInfo,
            @Query("question") String question);

    @GET("faq/search")
    Observable<ApiResource<FeedbackFAQData>> search(@Query("device_info") String deviceInfo,
            @Query("query") String query);

    @GET("control")
    Observable<ApiResource<FeedbackControlData>> getControlData();

    /**
     * FormUrlEncoded is needed for Field parameters; the JSON text is URL-encoded into the body as
     * the data field.
     */
    @FormUrlEncoded
    @POST("secret/check")
    Observable<FeedbackSecretData> checkSecretInfo(@Field("data") String json);

    @FormUrlEncoded
    @POST("secret/set")
    Observable<FeedbackSecretData> setSecretInfo(@Field("data") String json);

    /** Asks whether the log agreement is given, on the given scheduler. */
    default Observable<FeedbackSecretData> checkSecretInfo(String json, Scheduler scheduler) {
        // subscribeOn only picks where the request is made; results are not moved to the main
        // thread, so callers must observeOn themselves before touching views.
        return checkSecretInfo(json).subscribeOn(scheduler);
    }

    /** Gives or refuses the log agreement, on the given scheduler. */
    default Observable<FeedbackSecretData> setSecretInfo(String json, Scheduler scheduler) {
        return setSecretInfo(json).subscribeOn(scheduler);
    }
}
