/*
 * Shows, in a BaseWebView, the web page whose URL comes in the host activity's intent extra
 * param_url, with loading and network error views from the same layout. initView collects the
 * views, configures the WebView, installs its client and listener, then loads the URL. The retry
 * label reloads the same URL. Without a URL the fragment finishes before touching any view.
 */
package com.miui.miservice.main.update;

import com.miui.miservice.R;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.TextView;

import com.miui.miservice.common.ui.base.BaseFragment;
import app.core.service.main.page.ExternalWebViewClient;
import app.core.service.main.page.ExternalWebViewListener;

import com.miui.miservice.common.webview.BaseWebView;

public class UpdateExternalFragment extends BaseFragment implements View.OnClickListener {
    public static final String TAG = "MiSrv:UpdateExternalFragment";

    public static final String PARAM_URL = "param_url";

    public BaseWebView mWebView;

    public View mLoadingView;

    public View mErrorView;

    public TextView mTvRetry;

    public String mUrl;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_base_web_view;
    }

    @Override
    public void initView() {
        if (getActivity() == null || getActivity().getIntent() == null || TextUtils.isEmpty(getActivity().getIntent().getStringExtra(PARAM_URL))) {
            this.finish();
            return;
        }

        mUrl = getActivity().getIntent().getStringExtra(PARAM_URL);
        mWebView = mRootView.findViewById(R.id.webView);
        mLoadingView = mRootView.findViewById(R.id.loading_view);
        mErrorView = mRootView.findViewById(R.id.net_error_view);
        mTvRetry = mRootView.findViewById(R.id.tv_net_error_retry);

        // An https page loads no http resources.
        mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);

        // Pins text zoom at 100 percent so the page text is shown at its own size.
        mWebView.getSettings().setTextZoom(100);
        initActionBar();
        initListener();
        loadUrl();
    }

    @Override
    public void initViewModel() {
    }

    private void initActionBar(){
        setImmersionMenuEnabled(false);
    }

    private void initListener() {
        mTvRetry.setOnClickListener(this);
        mWebView.setWebViewClient(new ExternalWebViewClient(this));
        mWebView.setWebViewListener(new ExternalWebViewListener(this));
    }

    private void loadUrl() {
        // Guarded because initView may have returned early, before mWebView was found.
        if (mWebView != null && !TextUtils.isEmpty(mUrl)) {
            mWebView.loadUrl(mUrl);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_net_error_retry) {
            // Retry shows the loading view and WebView again and hides the error view before
            // reloading the same URL.
            mLoadingView.setVisibility(View.VISIBLE);
            mErrorView.setVisibility(View.GONE);
            mWebView.setVisibility(View.VISIBLE);
            loadUrl();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setThemeRes(R.style.AppTheme_DayNight);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any selected menu item, not only home, finishes the page; returning false leaves the
        // event unconsumed.
        finish();
        return false;
    }
}
