/*
 * Serves the WebViewListener calls of one GuideDetailItemFragment by writing its fields and
 * sending work to its mHandler. Showing the error, opening a link and dismissing the loading view
 * therefore run on the handler's thread, whichever thread the page calls from. isLearned and
 * isResume answer at once, on the caller's thread.
 */
package com.app.service.guide.web;

import android.os.Message;

import com.miui.miservice.guide.adapter.GuideDetailItemFragment;

import app.service.module.common.listener.PageWebViewListener;
import app.service.module.common.listener.WebViewListener;

/**
 * What a guide page asks of its page screen: loaded, failed, open a link, is it learned or shown.
 */
public class GuideWebViewListener implements WebViewListener {
    private final GuideDetailItemFragment fragment;

    public GuideWebViewListener(GuideDetailItemFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void setHasLinkButton(boolean hasLinkButton) {
        fragment.mHasLinkButton = hasLinkButton;
    }

    @Override
    public void onResultError() {
        fragment.mHandler.post(() -> PageWebViewListener.showError(fragment.mWebView, fragment.mLoadingView, fragment.mErrorView));
    }

    @Override
    public void onLinkClick(String url) {
        // The URL travels in Message.obj under MSG_JUMP_URL, and the fragment's handler acts on
        // it.
        fragment.mHandler.sendMessage(Message.obtain(fragment.mHandler, GuideDetailItemFragment.MSG_JUMP_URL, url));
    }

    @Override
    public void dismissLoading() {
        fragment.mHandler.sendEmptyMessage(GuideDetailItemFragment.MSG_DISMISS_LOADING);
    }

    @Override
    public boolean isLearned() {
        return fragment.isTaskLearned(fragment.mLabel);
    }

    @Override
    public boolean isResume() {
        return fragment.mIsVisibleToUser;
    }
}
