/*
 * Shows a support web page inside a BaseWebView and lets the back key and action bar step through
 * its history. initView wires the views and listeners, then sets ISAPP=1 cookies for five shop and
 * support domains before loading the support URL, so the cookies are in place before that load
 * starts. The retry view brings the WebView back and loads again. refreshActionBar shows the up
 * arrow only while the WebView can go back.
 */
package com.miui.myservice.mineglobal;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.miui.miservice.R;
import com.service.shared.common.util.AppInitializer;
import com.app.core.common.router.ConfigManager;
import com.miui.miservice.common.ui.base.BaseFragment;
import app.service.mine.global.MineWebViewClient;
import app.service.mine.global.MineWebViewListener;

import com.miui.miservice.common.webview.BaseWebView;


/**
 * 我的
 */

public class MineGlobalFragment extends BaseFragment implements View.OnClickListener {
    public static final String TAG = "MiSrv:MineGlobalFragment";
    public BaseWebView mWebView;
    public View mLoadingView;
    public View mErrorView;
    public TextView mTvRetry;

    /**
     * TEST picks between the test and online addresses. The three derived fields below read it
     * when the fragment is constructed, because field initializers run in declaration order, so
     * changing TEST later has no effect on them.
     */
    public boolean TEST = false;
    public String TEST_Url = "https://static.test.vendor.example/" + AppInitializer.PATH_PREFIX + "/support";
    public String ONLINE_Url = "https://www.vendor.example/" + AppInitializer.PATH_PREFIX + "/support";
    public String TEST_DOMAIN = "static.test.vendor.example";
    public String ONELINE_DOMAIN = "www.vendor.example/";
    public String TEST_SHOP_DOMAIN = "https://shop.test.vendor.example";
    public String ONELINE_SHOP_DOMAIN = "https://shop.vendor.example";
    public String ONELINE_SHOP_ID_DOMAIN = "https://shop-id.vendor.example";
    public String ONELINE_SHOP_RU_DOMAIN = "https://shop-ru.vendor.example";
    public String ONELINE_SHOP_IN_DOMAIN = "https://store.vendor.example";
    public String SUPPORT_URL = TEST ? TEST_Url : ONLINE_Url;
    public String SUPPORT_URL_DOMAIN = TEST ? TEST_DOMAIN : ONELINE_DOMAIN;
    public String SUPPORT_URL_SHOP_DOMAIN = TEST ? TEST_SHOP_DOMAIN : ONELINE_SHOP_DOMAIN;



    @Override
    public void initView() {
        setFixedSmallTitle();
        mWebView = mRootView.findViewById(R.id.webView);
        mLoadingView = mRootView.findViewById(R.id.loading_view);
        mErrorView = mRootView.findViewById(R.id.net_error_view);
        mTvRetry = mRootView.findViewById(R.id.tv_net_error_retry);
        // Compatibility mode lets the page load some plain-HTTP content that the strictest mode
        // would block.
        mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        initActionBar();
        initListener();
        setCookies();
        loadUrl();
    }

    private void initActionBar() {
        // The title text comes from the config value stored under key 4. The up arrow starts
        // hidden because nothing has been visited yet.
        String value = (String) ConfigManager.Holder.INSTANCE.getString(4);
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setTitle(value);
        }
    }

    private void initListener() {
        mTvRetry.setOnClickListener(this);
        mWebView.setWebViewClient(new MineWebViewClient(this));
        mWebView.setWebViewListener(new MineWebViewListener(this));
    }

    private void loadUrl() {
        if (mWebView != null) {
            mWebView.loadUrl(SUPPORT_URL);
        }
    }

    private void setCookies() {
        setCookie(getContext(), SUPPORT_URL_DOMAIN);
        setCookie(getContext(), SUPPORT_URL_SHOP_DOMAIN);
        setCookie(getContext(), ONELINE_SHOP_ID_DOMAIN);
        setCookie(getContext(), ONELINE_SHOP_RU_DOMAIN);
        setCookie(getContext(), ONELINE_SHOP_IN_DOMAIN);
    }

    private void setCookie(Context context, String url) {
        // createInstance must run before CookieSyncManager.getInstance below, which throws if no
        // instance exists; sync then pushes the cookie to storage.
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        if (cookieManager == null) {
            return;
        }
        // Each domain gets the same ISAPP=1 cookie; if the CookieManager is null, no cookie is set
        // for that domain.
        cookieManager.setCookie(url, "ISAPP=1");
        CookieSyncManager.getInstance().sync();
    }

    @Override
    public void initViewModel() {
    }

    public final void refreshActionBar() {
        if (getActionBar() != null) {
            if (mWebView != null) {
                getActionBar().setDisplayHomeAsUpEnabled(mWebView.canGoBack());
            }
        }
    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_mine_global;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setThemeRes(R.style.MiServiceGuideTheme);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Retry hides the error view, shows loading, and both reloads the current page and loads
        // the support URL again.
        if (viewId == R.id.tv_net_error_retry) {
            mLoadingView.setVisibility(View.VISIBLE);
            mErrorView.setVisibility(View.GONE);
            mWebView.setVisibility(View.VISIBLE);
            mWebView.reload();
            loadUrl();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first walks the WebView history. With no history left, or with the WebView missing
        // or hidden, the fragment finishes. True is returned only when the visible WebView handled
        // the key; false is returned after finishing and for any other key.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                WebView webView = mWebView;
                if (webView != null && webView.getVisibility() == View.VISIBLE) {
                    if (mWebView.canGoBack()) {
                        mWebView.goBack();
                        refreshActionBar();
                    } else {
                        finish();
                    }
                    return true;
                } else {
                    finish();
                }
                return false;
            default:
                return false;
        }
    }

    /**
     * The up arrow follows the same rule as back, but it always returns false and does not refresh
     * the action bar.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        WebView webView = mWebView;
        if (webView != null && webView.getVisibility() == View.VISIBLE) {
            if (mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                finish();
            }
        } else {
            finish();
        }

        return false;
    }

}
