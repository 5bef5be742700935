/*
 * Gates pages for users whose region is KR. init starts the agreement screen for a result when no
 * agreement is stored, and the host activity must forward its onActivityResult to
 * handleActivityResult. An agreement is kept in the default shared preferences and the host's
 * continuation runs; any other answer finishes the host activity.
 */
package core.service.app.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.miui.miservice.common.activity.PermissionConfirmActivity;
import com.miui.miservice.common.utils.RegionConstants;

/**
 * The agreement Korean users give before the app's pages open: asked once on the agreement screen
 * (request 1002) and kept.
 */
public class AgreementUtils {
    public static final int REQUEST_AGREEMENT = 1002;
    static final String KEY_AGREED = "korea_agreement_agreed";

    public static boolean isKorea() {
        // With the literal on the left, a null region counts as not Korea.
        return "KR".equals(RegionConstants.getRegion());
    }

    public static boolean isAgreed(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(KEY_AGREED, false);
    }

    /** In Korea, asks for the agreement when it is not yet given. */
    public static void init(Activity activity) {
        if (isKorea() && !isAgreed(activity)) {
            activity.startActivityForResult(new Intent(activity, PermissionConfirmActivity.class), REQUEST_AGREEMENT);
        }
    }

    /** The agreement screen's answer: agreed is kept and the page goes on; refused closes it. */
    public static void handleActivityResult(Activity activity, int requestCode, int resultCode, Intent data, Runnable onAgreed) {
        if (requestCode != REQUEST_AGREEMENT) {
            return;
        }
        // A null result intent or a missing extra counts as a refusal.
        if (data != null && data.getBooleanExtra("permission_confirm_result", false)) {
            // apply writes to disk later, but the in-memory value changes at once, so isAgreed
            // sees it right away.
            PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean(KEY_AGREED, true).apply();
            onAgreed.run();
        } else {
            activity.finish();
        }
    }
}
