/*
 * Maps the web view's load events onto an ExternalWebViewListener built around the fragment's own
 * views. Finished loads hide the loading view; only main-document failures show the error view.
 */
package app.core.service.main.page;

import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.miui.miservice.main.update.UpdateExternalFragment;

/**
 * The external link's load: a loaded page hides the loading, a failed one shows the error.
 */
public class ExternalWebViewClient extends WebViewClient {
    private final ExternalWebViewListener listener;

    /**
     * The listener reads the fragment's view fields now, so those views must exist before this
     * client is created.
     */
    public ExternalWebViewClient(UpdateExternalFragment fragment) {
        this.listener = new ExternalWebViewListener(fragment);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // This also runs after a failed load; it only hides the loading view, so an error view
        // shown by onReceivedError stays visible.
        listener.dismissLoading();
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        // Errors for sub-resources such as images or scripts are ignored; only a failure of the
        // page itself shows the error view.
        if (request.isForMainFrame()) {
            listener.onResultError();
        }
    }
}
