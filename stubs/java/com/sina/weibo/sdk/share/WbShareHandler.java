package com.sina.weibo.sdk.share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * Stand-in for the Weibo SDK's share handler, which can't be had: it hands the share to the Weibo
 * app's share screen (the host's, not rebuilt) for a result, and reads that result's code
 * (0 success, 1 cancel, other failure). Without the Weibo app the share fails.
 */
public class WbShareHandler {
    public static final String ACTION_SHARE = "com.sina.weibo.sdk.action.ACTION_SDK_REQ_ACTIVITY";
    public static final String EXTRA_ERROR_CODE = "_weibo_resp_errcode";
    public static final int REQUEST_SHARE = 765;
    private final Activity activity;
    private final String appKey;
    private final String redirectUrl;
    private final String scope;

    public WbShareHandler(Activity activity, String appKey, String redirectUrl, String scope) {
        this.activity = activity;
        this.appKey = appKey;
        this.redirectUrl = redirectUrl;
        this.scope = scope;
    }

    public void shareMessage(String text, Bitmap image, WbShareCallback callback) {
        Intent share = new Intent(ACTION_SHARE).putExtra("_weibo_appKey", appKey)
                .putExtra("_weibo_redirectUrl", redirectUrl).putExtra("_weibo_scope", scope)
                .putExtra(Intent.EXTRA_TEXT, text);
        if (image != null) {
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            image.compress(Bitmap.CompressFormat.PNG, 100, png);
            share.putExtra("_weibo_image", png.toByteArray());
        }
        try {
            activity.startActivityForResult(share, REQUEST_SHARE);
        } catch (ActivityNotFoundException e) {
            callback.onWbShareFail();
        }
    }

    public void doResultIntent(Intent data, WbShareCallback callback) {
        if (data == null || !data.hasExtra(EXTRA_ERROR_CODE)) {
            return;
        }
        int code = data.getIntExtra(EXTRA_ERROR_CODE, -1);
        if (code == 0) {
            callback.onWbShareSuccess();
        } else if (code == 1) {
            callback.onWbShareCancel();
        } else {
            callback.onWbShareFail();
        }
    }
}
