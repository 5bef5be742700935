/*
 * Adapts a guide page's script callbacks to its fragment. Loading and error states go as handler
 * messages, switch states go into the parent fragment's mSwitchManager, and links open in a new
 * UpdateDetailActivity.
 */
package com.support.app.main.update;

import android.content.Intent;

import com.miui.miservice.main.update.UpdateDetailActivity;
import com.miui.miservice.main.update.UpdateExternalFragment;
import com.miui.miservice.main.update.UpdateGuideDetailFragment;
import com.miui.miservice.main.update.UpdateGuideDetailItemFragment;

import app.service.module.common.listener.WebViewListener;

/**
 * What a guide page asks of its screen: hide the loading, show the error, keep a switch it turned
 * for the OTA record, open a link in UpdateExternalFragment.
 */
public class FragmentWebViewListener implements WebViewListener {
    private final UpdateGuideDetailItemFragment fragment;

    public FragmentWebViewListener(UpdateGuideDetailItemFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResultError() {
        // Sends the same error message that FragmentWebViewClient sends for a failed page load.
        fragment.mHandler.sendEmptyMessage(UpdateGuideDetailItemFragment.MSG_WEB_ERROR);
    }

    @Override
    public void onSwitch(String type, String state) {
        // A switch from a page whose parent is not UpdateGuideDetailFragment is dropped. The state
        // counts as on for "1" or for "true" in any case; "0", "yes" or null give false.
        if (fragment.getParentFragment() instanceof UpdateGuideDetailFragment) {
            ((UpdateGuideDetailFragment) fragment.getParentFragment()).mSwitchManager
                    .put(type, "1".equals(state) || Boolean.parseBoolean(state));
        }
    }

    @Override
    public void onLinkClick(String url) {
        // The URL travels as an extra under UpdateExternalFragment.PARAM_URL.
        Intent intent = new Intent().putExtra(UpdateExternalFragment.PARAM_URL, url);
        UpdateDetailActivity.start(fragment.getActivity(), UpdateExternalFragment.class.getName(), intent);
    }

    @Override
    public void dismissLoading() {
        fragment.mHandler.sendEmptyMessage(UpdateGuideDetailItemFragment.MSG_DISMISS_LOADING);
    }

    @Override
    public boolean isResume() {
        // Reports the fragment's visibility flag, not its lifecycle state.
        return fragment.mIsVisibleToUser;
    }
}
