package app.service.mine.global;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.service.module.common.listener.PageWebViewListener;

import com.miui.myservice.mineglobal.MineGlobalFragment;

/**
 * The support page's events: loading while a page loads, the error view when it fails, and the up
 * arrow following the page history.
 */
public class MineWebViewClient extends WebViewClient {
    private final MineGlobalFragment fragment;

    public MineWebViewClient(MineGlobalFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        fragment.mLoadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        fragment.mLoadingView.setVisibility(View.GONE);
        fragment.refreshActionBar();
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        if (request.isForMainFrame()) {
            PageWebViewListener.showError(fragment.mWebView, fragment.mLoadingView, fragment.mErrorView);
        }
    }
}
