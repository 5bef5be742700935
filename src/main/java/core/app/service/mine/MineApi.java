/*
 * Retrofit declarations for the mine back end; each call returns an Observable that sends the GET
 * when subscribed. The caller passes the headers whole, and getServiceData's map becomes URL query
 * parameters.
 */
package core.app.service.mine;

import com.miui.miservice.data.mine.MineServiceData;
import com.miui.miservice.data.mine.MineUserData;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.QueryMap;

import java.util.Map;

/**
 * The "mine" back end (ApiClient 4): the signed-in user and the services of a city.
 */
public interface MineApi {
    @GET("user")
    Observable<MineUserData> getUserData(@HeaderMap Map<String, String> headers);

    @GET("services")
    Observable<MineServiceData> getServiceData(@HeaderMap Map<String, String> headers,
            @QueryMap Map<String, Object> query);
}
