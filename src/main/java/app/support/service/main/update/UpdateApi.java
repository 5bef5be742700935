/*
 * Retrofit declarations of the update guide's two GET calls, each wrapped in ApiResource and
 * returned as an RxJava Observable: the config, and one guide by update id and region.
 */
package app.support.service.main.update;

import com.miui.miservice.data.ApiResource;
import com.miui.miservice.data.update.UpdateConfigData;
import com.miui.miservice.data.update.UpdateGuideData;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The update guide's back end (ApiClient 1).
 */
public interface UpdateApi {
    @GET("update/config")
    Observable<ApiResource<UpdateConfigData>> get();

    @GET("update/guide")
    Observable<ApiResource<UpdateGuideData>> get(@Query("id") String updateId, @Query("region") String regionCode);
}
