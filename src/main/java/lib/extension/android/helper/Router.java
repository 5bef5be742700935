package lib.extension.android.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.miui.miservice.common.model.base.BaseData;
import com.miui.miservice.data.ApiResource;
import com.miui.miservice.main.MainActivity;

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

    /** The text for a log line: its first and last four characters, the rest starred. */
    public static String mask(String text) {
        if (text == null || text.length() <= 8) {
            return "****";
        }
        return text.substring(0, 4) + "****" + text.substring(text.length() - 4);
    }

    /** Opens the app's main screen. */
    public static void goToMain(Activity activity) {
        if (activity != null) {
            activity.startActivity(new Intent(activity, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    public static <T> Observable<T> applySchedulers(Observable<T> observable) {
        return shared.reactive.compose.transform.Router.applySchedulers(observable);
    }

    /** Unwraps the back end's envelope, working on the IO threads and answering on the main thread. */
    public static <T extends BaseData> Observable<T> transformNet(Observable<ApiResource<T>> observable) {
        return shared.reactive.compose.transform.Router.handleResult(observable);
    }
}
