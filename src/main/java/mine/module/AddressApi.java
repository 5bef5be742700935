/*
 * A Retrofit GET to the cities path where every map entry becomes a query parameter; the
 * Observable emits the wrapped city data.
 */
package mine.module;

import com.miui.miservice.data.ApiResource;
import com.miui.miservice.data.mine.MineAddressData;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

import java.util.Map;

/**
 * The city list, grouped by pinyin head letter (ApiClient 4).
 */
public interface AddressApi {
    @GET("cities")
    Observable<ApiResource<MineAddressData>> request(@QueryMap Map<String, String> params);
}
