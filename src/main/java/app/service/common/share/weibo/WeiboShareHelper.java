/*
 * Holds a Weibo SDK WbShareHandler created with the app's registration values, and shares a text
 * and a bitmap through it, reporting the outcome to the calling activity.
 */
package app.service.common.share.weibo;

import android.app.Activity;
import android.graphics.Bitmap;

import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.share.WbShareHandler;

/**
 * Shares through the Weibo SDK with the app's Weibo registration (app key, redirect url, scope).
 */
public class WeiboShareHelper {
    public final WbShareHandler shareHandler;

    public WeiboShareHelper(Activity activity, String appKey, String redirectUrl, String scope) {
        shareHandler = new WbShareHandler(activity, appKey, redirectUrl, scope);
    }

    /** Shares the text and picture; the activity, a WbShareCallback, hears how it ended. */
    public void share(Activity activity, String text, Bitmap bitmap) {
        // The activity must implement WbShareCallback; any other activity fails this cast with
        // ClassCastException.
        shareHandler.shareMessage(text, bitmap, (WbShareCallback) activity);
    }
}
