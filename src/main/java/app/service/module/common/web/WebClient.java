/*
 * Ties one web view's page events to its loading and error views. A page start shows the loading
 * view, a finish hides it, and a failed main-frame request hands all three views to
 * PageWebViewListener.showError. The views are fixed when the client is built, either read from a
 * BaseWebViewFragment's fields or passed in directly.
 */
package app.service.module.common.web;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.service.module.common.listener.PageWebViewListener;

import com.miui.miservice.common.webview.BaseWebViewFragment;

/**
 * The web screen's page events: loading while a page loads, the error view when it fails.
 */
public class WebClient extends WebViewClient {
    private final View webView;
    private final View loadingView;
    private final View errorView;

    /**
     * Reads the fragment's three view fields once, so they must already be set, and later changes
     * to those fields are not seen here.
     */
    public WebClient(BaseWebViewFragment fragment) {
        this(fragment.mWebView, fragment.mLoadingView, fragment.mErrorView);
    }

    public WebClient(View webView, View loadingView, View errorView) {
        this.webView = webView;
        this.loadingView = loadingView;
        this.errorView = errorView;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        // Only a main-frame failure brings up the error view; a failed sub-resource such as one
        // image leaves the page as it is.
        if (request.isForMainFrame()) {
            PageWebViewListener.showError(webView, loadingView, errorView);
        }
    }
}
