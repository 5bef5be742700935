/*
 * Turns deep-link URIs into fragment launches through Router and then closes itself. onCreate
 * first requires the system-reported referrer host to equal this app's package name; a null
 * referrer or any other host finishes at once. handleUri then dispatches on the "type" query
 * parameter. "webview" opens BaseWebViewFragment with the url, title and toMain extras. "intent"
 * works only after privacy agreement and starts the fragment named by the "fragment" parameter.
 * Every path ends in finish(), so the activity never stays on screen.
 */
package com.miui.miservice.common.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.miui.miservice.common.webview.BaseWebViewFragment;
import com.navigation.core.router.Router;
import com.app.core.common.router.ConfigManager;
import com.miui.miservice.common.utils.LogUtils;
import com.service.shared.common.util.PrivacyUtils;

public class DeepLinkActivity extends Activity {
    public void handleUri(Uri uri) {
        String type = uri.getQueryParameter("type");
        if (TextUtils.isEmpty(type)) {
            finish();
            return;
        }
        if (TextUtils.equals("webview", type)) {
            String url = uri.getQueryParameter("url");
            String title = uri.getQueryParameter("title");
            // Boolean.valueOf gives true only for "true" in any letter case; a missing or other
            // value gives false.
            Boolean toMain = Boolean.valueOf(uri.getQueryParameter("toMain"));
            Intent intent = new Intent();
            intent.putExtra("param_url", url);
            intent.putExtra("param_title", title);
            intent.putExtra("param_is_to_main", toMain);
            Router.startFragment(this, BaseWebViewFragment.class.getName(), intent);
        } else if (PrivacyUtils.isUserAgreed(this) && TextUtils.equals("intent", type)) {
            String fragment = uri.getQueryParameter("fragment");
            // Only the fragment equal to config entry 16777218 receives the detail_label
            // parameter; any other fragment gets an empty intent.
            if (TextUtils.equals((String) ConfigManager.Holder.INSTANCE.get(16777218), fragment)) {
                Intent intent = new Intent();
                intent.putExtra("detail_label", uri.getQueryParameter("detail_label"));
                Router.startFragment(this, fragment, intent);
            } else {
                Router.startFragment(this, fragment, new Intent());
            }
        }
        // Also reached when the type is unrecognised, or is "intent" without agreement, so such
        // links simply close the activity.
        finish();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Only links opened from this app itself are handled: the caller's own referrer extras are
        // dropped, so getReferrer gives the package that the system names as the caller
        getIntent().removeExtra(Intent.EXTRA_REFERRER);
        getIntent().removeExtra(Intent.EXTRA_REFERRER_NAME);
        if (getReferrer() == null || !TextUtils.equals(getReferrer().getHost(), getPackageName())) {
            if (getReferrer() == null) {
                LogUtils.info("MiSrv:DeepLinkActivity", "getReferrer is null");
            } else {
                LogUtils.info("MiSrv:DeepLinkActivity", "referrer host is: " + getReferrer().getHost());
            }
            finish();
            return;
        }
        LogUtils.info("MiSrv:DeepLinkActivity", "referrer host is: " + getReferrer().getHost());
        Uri data = getIntent().getData();
        // A link from this app that carries no data URI still finishes without doing anything.
        if (data != null) {
            handleUri(data);
        } else {
            finish();
        }
    }
}
