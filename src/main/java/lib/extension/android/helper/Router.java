package lib.extension.android.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.miui.miservice.common.model.base.BaseData;
import com.miui.miservice.data.ApiResource;

import io.reactivex.Observable;

/**
 * The app's helper: preferences and the request shortcuts (the Rx transformers of
 * shared.reactive.compose.transform.Router).
 */
public class Router {
    public static SharedPreferences getPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /** Drops the cached guide banners; fresh guide data replaces them. */
    public static void clearGuideCache(Context context) {
        getPreferences(context).edit().remove("banner_data").apply();
    }

    public static <T> Observable<T> applySchedulers(Observable<T> observable) {
        return shared.reactive.compose.transform.Router.applySchedulers(observable);
    }

    /** Unwraps the back end's envelope, working on the IO threads and answering on the main thread. */
    public static <T extends BaseData> Observable<T> transformNet(Observable<ApiResource<T>> observable) {
        return shared.reactive.compose.transform.Router.handleResult(observable);
    }
}
