/*
 * Like WebClient, but it reads the web, loading and error views from the GuideDetailItemFragment
 * at each error rather than at construction. Page start and finish are left to WebViewClient's
 * defaults.
 */
package com.app.service.guide.web;

import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.service.module.common.listener.PageWebViewListener;

import com.miui.miservice.guide.adapter.GuideDetailItemFragment;

/**
 * A guide page that fails to load shows the error view (a loaded page itself says it is done).
 */
public class GuideWebViewClient extends WebViewClient {
    private final GuideDetailItemFragment fragment;

    public GuideWebViewClient(GuideDetailItemFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        // Sub-resource failures are ignored, so one broken image does not replace the whole page.
        if (request.isForMainFrame()) {
            PageWebViewListener.showError(fragment.mWebView, fragment.mLoadingView, fragment.mErrorView);
        }
    }
}
