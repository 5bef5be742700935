/*
 * WebClient for the support page: it keeps the base loading and error-view handling and refreshes
 * the fragment's action bar after each finished load.
 */
package app.service.mine.global;

import android.webkit.WebView;

import app.service.module.common.web.WebClient;

import com.miui.myservice.mineglobal.MineGlobalFragment;

/**
 * The support page's events: those of the web screen (loading, the error view), and the up arrow
 * following the page history.
 */
public class MineWebViewClient extends WebClient {
    private final MineGlobalFragment fragment;

    public MineWebViewClient(MineGlobalFragment fragment) {
        // The fragment's view fields are read here, so they must exist before this client is
        // built.
        super(fragment.mWebView, fragment.mLoadingView, fragment.mErrorView);
        this.fragment = fragment;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // The base handling runs first; then the action bar is refreshed for the page that just
        // finished.
        super.onPageFinished(view, url);
        fragment.refreshActionBar();
    }
}
