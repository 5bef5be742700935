/*
 * Turns a guide page's WebView load events into messages on the fragment's handler.
 */
package com.support.app.main.update;

import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.miui.miservice.main.update.UpdateGuideDetailItemFragment;

/**
 * A guide page's load: a loaded page hides the loading, a failed one shows the error.
 */
public class FragmentWebViewClient extends WebViewClient {
    private final UpdateGuideDetailItemFragment fragment;

    public FragmentWebViewClient(UpdateGuideDetailItemFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // The fragment's handler does the view work, so that work runs on the handler's thread.
        fragment.mHandler.sendEmptyMessage(UpdateGuideDetailItemFragment.MSG_DISMISS_LOADING);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        // Errors from images, scripts and other sub-resources are ignored; only a failed page
        // itself shows the error.
        if (request.isForMainFrame()) {
            fragment.mHandler.sendEmptyMessage(UpdateGuideDetailItemFragment.MSG_WEB_ERROR);
        }
    }
}
