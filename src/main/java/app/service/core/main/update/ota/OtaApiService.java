/*
 * Retrofit contract that POSTs the guide's OTAUpdateData record as the request body and emits the
 * server's OTAResponseData.
 */
package app.service.core.main.update.ota;

import com.miui.miservice.data.update.OTAResponseData;
import com.miui.miservice.data.update.OTAUpdateData;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Uploads the OTA guide's statistics record (ApiClient 1).
 */
public interface OtaApiService {
    /**
     * The relative path is resolved against the base URL of the Retrofit instance that creates
     * this service.
     */
    @POST("ota/record")
    Observable<OTAResponseData> uploadOtaData(@Body OTAUpdateData data);
}
