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
    private final BaseWebViewFragment fragment;

    public WebClient(BaseWebViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        fragment.mLoadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        fragment.mLoadingView.setVisibility(View.GONE);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        if (request.isForMainFrame()) {
            PageWebViewListener.showError(fragment.mWebView, fragment.mLoadingView, fragment.mErrorView);
        }
    }
}
