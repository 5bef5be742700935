/*
 * Static helpers shared by the request code: a scheduler, the common query map, thread switching,
 * and handleResult, which chains thread switching, error mapping and envelope unwrapping for
 * ApiResource responses.
 */
package shared.reactive.compose.transform;

import com.miui.miservice.common.model.base.BaseData;
import com.miui.miservice.common.utils.AppUtils;
import com.miui.miservice.common.utils.RegionConstants;
import com.miui.miservice.data.ApiResource;
import com.service.shared.common.util.AppInitializer;

import core.service.app.net.ApiException;

import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

/**
 * Rx transformers of the app's requests.
 */
public class RxTransformer {
    /** The scheduler the app's own requests run on. */
    public static Scheduler getScheduler() {
        return Schedulers.io();
    }

    /** The values every mine request names: region, language and app version. */
    public static HashMap<String, String> getCommonParams() {
        // A new map each call, so callers can add their own entries without affecting others;
        // values are read fresh each time, so a language change shows in the next request.
        HashMap<String, String> params = new HashMap<>();
        params.put("region", RegionConstants.getRegion());
        params.put("language", AppUtils.getLanguage());
        params.put("version", AppUtils.getAppVersion(
                AppInitializer.getApplication()));
        return params;
    }

    /** Works on the IO threads and answers on the main thread. */
    public static <T> Observable<T> applySchedulers(Observable<T> observable) {
        return observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Unwraps the back end's envelope: code 0 gives its data; any other code, or no data, is an
     * ApiException with that code (CODE_NOT_FOUND for no data); a failed request is one with
     * CODE_FAILED. The request runs on the IO threads and answers on the main thread.
     */
    public static <T extends BaseData> Observable<T> handleResult(Observable<ApiResource<T>> observable) {
        // Order matters: onErrorResumeNext sits before flatMap, so only transport failures are
        // wrapped by ApiException.of, while the errors raised in flatMap pass through unchanged;
        // all of them arrive on the main thread.
        return applySchedulers(observable).onErrorResumeNext((Throwable error) -> Observable.error(ApiException.of(error)))
                .flatMap(resource -> {
                    if (resource.code != ApiResource.SUCCESS_CODE) {
                        // Example: code 5 with a description fails as ApiException(5,
                        // description), and the data is never read, even when present.
                        return Observable.error(new ApiException((int) resource.code, resource.description));
                    }
                    if (resource.data == null) {
                        return Observable.error(new ApiException(ApiException.CODE_NOT_FOUND, "no data"));
                    }
                    return Observable.just(resource.data);
                });
    }
}
