/*
 * Binds the generic page listener to the external-link fragment, passing the fragment's web,
 * loading and error views.
 */
package app.core.service.main.page;

import com.miui.miservice.main.update.UpdateExternalFragment;

import app.service.module.common.listener.PageWebViewListener;

/**
 * What the external page asks of its screen: hide the loading, show the error, open a link.
 */
public class ExternalWebViewListener extends PageWebViewListener {
    public ExternalWebViewListener(UpdateExternalFragment fragment) {
        // The view fields are read once, here, so the fragment must have created them before this
        // listener is built.
        super(fragment, fragment.mWebView, fragment.mLoadingView, fragment.mErrorView);
    }
}
