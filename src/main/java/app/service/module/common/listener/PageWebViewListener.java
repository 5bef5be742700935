/*
 * Default screen-side answers for a web page: loading and error handling through three views held
 * from construction, link taps as ACTION_VIEW intents started by the fragment, and the fragment's
 * resumed state.
 */
package app.service.module.common.listener;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.fragment.app.Fragment;

/**
 * What a plain web page asks of its screen: hide the loading, show the error instead of the page,
 * open a link in the app that views it.
 */
public class PageWebViewListener implements WebViewListener {
    /**
     * The fragment starts link intents and answers isResume; it must stay attached for both.
     */
    private final Fragment fragment;
    private final View webView;
    private final View loadingView;
    private final View errorView;

    public PageWebViewListener(Fragment fragment, View webView, View loadingView, View errorView) {
        this.fragment = fragment;
        this.webView = webView;
        this.loadingView = loadingView;
        this.errorView = errorView;
    }

    /** A page that failed: the error view in place of the page and its loading. */
    public static void showError(View webView, View loadingView, View errorView) {
        // All three views must be non-null. The loading view is hidden along with the page, so
        // only the error view remains.
        loadingView.setVisibility(View.GONE);
        webView.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResultError() {
        showError(webView, loadingView, errorView);
    }

    @Override
    public void onLinkClick(String url) {
        // Opens the URL in whatever app handles ACTION_VIEW for it; with no such app,
        // startActivity throws ActivityNotFoundException.
        fragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    @Override
    public void dismissLoading() {
        // Only the loading view changes; a visible error view stays visible.
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public boolean isResume() {
        return fragment.isResumed();
    }
}
