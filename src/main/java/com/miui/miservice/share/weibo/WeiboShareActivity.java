/*
 * Runs a single share to Weibo and then closes. onCreate builds a WeiboShareHelper from the app
 * key, scope and redirect URL in the config extra, then shares the first text and image found in
 * the launching intent. Results come back through onActivityResult, onNewIntent or, on
 * re-creation, the launching intent, and each is passed to the helper's shareHandler with this
 * activity as the WbShareCallback. Each of the three callbacks logs, reports, shows a toast and
 * finishes.
 */
package com.miui.miservice.share.weibo;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import app.service.common.share.ShareReporter;
import app.service.common.share.ShareUtil;
import com.miui.miservice.R;
import app.service.common.share.weibo.WeiboShareHelper;

import com.sina.weibo.sdk.share.WbShareCallback;

public class WeiboShareActivity extends Activity implements WbShareCallback {

    public WeiboShareHelper shareHelper;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (shareHelper != null) {
            shareHelper.shareHandler.doResultIntent(data, this);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (Build.VERSION.SDK_INT != 26)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Bundle shareConfig = intent.getBundleExtra("com.miui.share.extra.config");
        // Without the config bundle there is no app key to build the helper with, so the activity
        // closes before touching shareHelper.
        if (shareConfig == null) {
            finish();
            return;
        }
        String appKey = shareConfig.getString("weibo_app_key");
        String scope = shareConfig.getString("weibo_scope");
        String redirectUrl = shareConfig.getString("weibo_redirect_url");
        shareHelper = new WeiboShareHelper(this, appKey, redirectUrl, scope);
        // On re-creation the launching intent goes to the result handler and no new share starts;
        // only a fresh start reaches the share branch.
        if (savedInstanceState != null) {
            if (shareHelper != null)
                shareHelper.shareHandler.doResultIntent(intent, this);
        } else {
            ShareUtil.handleShareIntent(this, intent, (title, text, url, urls, bitmaps) -> {
                Bitmap bitmap = null;
                // Only the first bitmap is shared; with no bitmaps, null is passed along with the
                // text.
                if (bitmaps != null && !bitmaps.isEmpty()) {
                    bitmap = bitmaps.get(0);
                }
                if (shareHelper != null) {
                    shareHelper.share(this, text, bitmap);
                }
                return true;
            });
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (shareHelper != null) {
            shareHelper.shareHandler.doResultIntent(intent, this);
            finish();
        }
    }

    @Override
    public void onWbShareCancel() {
        Log.d("MiSrv:MiuiShare", "WeiboShare onWbShareCancel");
        // Each callback reports the same code 65539, with a status of 1 for cancel, -1 for failure
        // and 0 for success.
        ShareReporter.report(65539, 1);
        Toast.makeText(this, getResources().getString(R.string.share_cancel), Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    public void onWbShareFail() {
        Log.d("MiSrv:MiuiShare", "WeiboShare onWbShareFail");
        ShareReporter.report(65539, -1);
        Toast.makeText(this, getResources().getString(R.string.share_failed), Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    public void onWbShareSuccess() {
        Log.d("MiSrv:MiuiShare", "WeiboShare onWbShareSuccess");
        ShareReporter.report(65539, 0);
        Toast.makeText(this, getResources().getString(R.string.share_success), Toast.LENGTH_SHORT).show();
        finish();
    }
}
