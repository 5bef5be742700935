package app.core.service.main.page;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.miui.miservice.main.update.UpdateExternalFragment;

import app.service.module.common.listener.WebViewListener;

/**
 * What the external page asks of its screen: hide the loading, show the error, open a link.
 */
public class ExternalWebViewListener implements WebViewListener {
    private final UpdateExternalFragment fragment;

    public ExternalWebViewListener(UpdateExternalFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void setHasLinkButton(boolean hasLinkButton) {
    }

    @Override
    public void onResultError() {
        fragment.mLoadingView.setVisibility(View.GONE);
        fragment.mWebView.setVisibility(View.GONE);
        fragment.mErrorView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSwitch(String type, String state) {
    }

    @Override
    public void onSwitchUpdate(String flag, String onSwitchText, String offSwitchText, String state) {
    }

    @Override
    public void onLinkClick(String url) {
        fragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    @Override
    public void dismissLoading() {
        fragment.mLoadingView.setVisibility(View.GONE);
    }

    @Override
    public boolean isLearned() {
        return false;
    }

    @Override
    public String getLocation() {
        return "";
    }

    @Override
    public boolean isResume() {
        return fragment.isResumed();
    }
}
