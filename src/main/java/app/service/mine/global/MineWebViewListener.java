/*
 * Binds the generic page listener to the support fragment, passing its web, loading and error
 * views.
 */
package app.service.mine.global;

import com.miui.myservice.mineglobal.MineGlobalFragment;

import app.service.module.common.listener.PageWebViewListener;

/**
 * What the support page asks of its screen: hide the loading, show the error, open a link.
 */
public class MineWebViewListener extends PageWebViewListener {
    public MineWebViewListener(MineGlobalFragment fragment) {
        // The views are read once, at construction, so the fragment must have created them first.
        super(fragment, fragment.mWebView, fragment.mLoadingView, fragment.mErrorView);
    }
}
