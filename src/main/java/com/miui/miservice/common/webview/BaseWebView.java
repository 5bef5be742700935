/*
 * Hosts web pages with DOM storage and JavaScript on, the HTTP cache bypassed and media allowed to
 * autoplay, and puts a bridge object into every page under the name "JSMiService". Page script
 * calls the bridge either to read device state (layout direction, dark mode, Wi-Fi, installed
 * apps, gallery state) or to pass events and queries on to the WebViewListener held by the view.
 * The bridge reaches the view only through a weak reference and reads the listener again on each
 * call, so a listener set or cleared later takes effect at once. In the other direction, native
 * code calls page functions by loading javascript: URLs.
 */
package com.miui.miservice.common.webview;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import lib.extension.android.helper.AppHelper;
import com.miui.miservice.R;
import app.service.module.common.listener.WebViewListener;
import com.miui.miservice.common.utils.AppUtils;
import com.miui.miservice.common.utils.DeviceUtil;
import com.miui.miservice.common.utils.LogUtils;
import app.support.service.common.utils.NetworkUtils;

import java.lang.ref.WeakReference;

public class BaseWebView extends WebView {

    /**
     * Null until setWebViewListener is called. While it is null, the bridge drops event calls, and
     * its listener-based queries return false or an empty string.
     */
    public WebViewListener mListener;

    public BaseWebView(Context context) {
        super(context);
        initSettings();
    }

    public BaseWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSettings();
    }

    public BaseWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initSettings();
    }

    /**
     * Runs from all three constructors, so every instance gets the same settings and bridge.
     * Because it is final, a subclass cannot override this method while construction is still in
     * progress.
     */
    public final void initSettings() {
        getSettings().setDomStorageEnabled(true);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        getSettings().setMediaPlaybackRequiresUserGesture(false);
        JsBridge jsBridge = new JsBridge(this);
        // Page script reaches the bridge as JSMiService, for example JSMiService.isDarkMode().
        // Android runs these calls on a WebView background thread, not on the UI thread.
        addJavascriptInterface(jsBridge, "JSMiService");
        setBackgroundColor(getResources().getColor(R.color.public_whole_bg));
    }

    public void setWebViewListener(WebViewListener listener) {
        mListener = listener;
    }

    /**
     * Depends on the loaded page defining a global controlVideo function, where true plays and
     * false pauses. Nothing is returned to native code.
     */
    public void playVideo() {
        loadUrl("javascript:controlVideo(true)");
    }

    public void pauseVideo() {
        loadUrl("javascript:controlVideo(false)");
    }
    /**
     * Depends on the page defining a global handleTransition function.
     */
    public void handleTransition2() {
        loadUrl("javascript:handleTransition()");
    }

    /**
     * Being a static class, it holds no hidden reference to the outer view. The weak reference
     * lets the view be collected even though the page's script side keeps the bridge alive.
     */
    private static class JsBridge {

        private static final String TAG = "MiSrv:JSOperation";

        public WeakReference<BaseWebView> viewRef;

        public JsBridge(BaseWebView webView) {
            this.viewRef = new WeakReference<>(webView);
        }

        @JavascriptInterface
        public boolean isLayoutRTL() {
            // Returns false when the view has been collected or has no context, so the page cannot
            // tell "not RTL" from "unknown".
            if (viewRef != null && viewRef.get() != null && viewRef.get().getContext() != null) {
                Configuration configuration = viewRef.get().getContext().getResources().getConfiguration();
                boolean result = configuration.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
                LogUtils.debug(TAG, "layoutRTL: " + result);
                return result;
            }

            return false;
        }

        @JavascriptInterface
        public boolean isDarkMode() {
            if (viewRef != null && viewRef.get() != null && viewRef.get().getContext() != null) {
                boolean result = DeviceUtil.isDarkMode(viewRef.get().getContext());
                LogUtils.debug(TAG, "isDarkMode: " + result);
                return result;
            }

            return false;
        }

        @JavascriptInterface
        public void setHasLinkButton(boolean flag) {
            // All event methods follow this pattern. They forward the call only while the view is
            // alive and a listener is set; otherwise the call is dropped silently.
            if (viewRef != null && viewRef.get() != null && getListener(viewRef.get()) != null) {
                LogUtils.debug(TAG, "setHasLinkButton: " + flag);
                getListener(viewRef.get()).setHasLinkButton(flag);
            }
        }

        @JavascriptInterface
        public void onResultError() {
            if (viewRef != null && viewRef.get() != null && getListener(viewRef.get()) != null) {
                LogUtils.debug(TAG, "onResultError: ");
                getListener(viewRef.get()).onResultError();
            }
        }

        @JavascriptInterface
        public void onSwitch(String type, String state) {
            if (viewRef != null && viewRef.get() != null && getListener(viewRef.get()) != null) {
                LogUtils.debug(TAG, String.format("onSwitch-type: %s state: %s", type, state));
                getListener(viewRef.get()).onSwitch(type, state);
            }
        }

        @JavascriptInterface
        public void onSwitchUpdate(String flag, String onSwitchTxt, String offSwitchTxt, String state) {
            if (viewRef != null && viewRef.get() != null && getListener(viewRef.get()) != null) {
                LogUtils.debug(TAG, String.format("onSwitchUpdate-packageName: %s flag: %s receiverName: %s switchState: %s", flag, onSwitchTxt, offSwitchTxt, state));
                getListener(viewRef.get()).onSwitchUpdate(flag, onSwitchTxt, offSwitchTxt, state);
            }
        }

        @JavascriptInterface
        public void onLinkClick(String linkUrl) {
            if (viewRef != null && viewRef.get() != null && getListener(viewRef.get()) != null) {
                // Only the log line masks the URL. The listener receives the full URL.
                LogUtils.debug(TAG, "onLinkClick-url: " + AppHelper.mask(linkUrl));
                getListener(viewRef.get()).onLinkClick(linkUrl);
            }
        }

        @JavascriptInterface
        public void dismissLoading() {
            if (viewRef != null && viewRef.get() != null && getListener(viewRef.get()) != null) {
                LogUtils.debug(TAG, "dismissLoading: ");
                getListener(viewRef.get()).dismissLoading();
            }
        }

        @JavascriptInterface
        public boolean isLearned() {
            if (viewRef != null && viewRef.get() != null && getListener(viewRef.get()) != null) {
                // Unlike its neighbours, this query is not logged.
                return getListener(viewRef.get()).isLearned();
            }
            return false;
        }

        @JavascriptInterface
        public boolean isWifiConnected() {
            if (viewRef != null && viewRef.get() != null && viewRef.get().getContext() != null) {
                boolean result = NetworkUtils.isWifiConnected(viewRef.get().getContext());
                LogUtils.debug(TAG, "wifiConnected: " + result);
                return result;
            }
            return false;
        }

        @JavascriptInterface
        public boolean isGalleryEnable() {
            boolean result = false;
            // Requires a listener even though the listener is not used. With no listener, the
            // result is false and the gallery state is never read. A state of 1 gives true; 0 or
            // any other value gives false.
            if (viewRef != null && viewRef.get() != null && getListener(viewRef.get()) != null) {
                int res = AppUtils.getGalleryState(viewRef.get().getContext());
                result =  (res == 1);
                LogUtils.debug(TAG, "isGalleryEnable: " + result);
            }
            return result;
        }

        /**
         * 检查包是否存在
         *
         * @param packageName 包名
         */
        @JavascriptInterface
        public boolean isAppExist(String packageName) {
            // This also returns false whenever no listener is set, even if the package is
            // installed.
            if (viewRef != null && viewRef.get() != null && getListener(viewRef.get()) != null) {
                boolean selfOrIntentApp = AppUtils.isAppInstalled(viewRef.get().getContext(), packageName);
                LogUtils.debug(TAG, "isAppExist-packageName: " + packageName + " " + selfOrIntentApp);
                return selfOrIntentApp;
            }
            return false;
        }

        @JavascriptInterface
        public String getAreaAndReturn() {
            if (viewRef != null && viewRef.get() != null && getListener(viewRef.get()) != null) {
                // The empty-string fallback applies only when the view or listener is missing.
                // Otherwise the listener's value is passed through as it is.
                return getListener(viewRef.get()).getLocation();
            }
            return "";
        }

        @JavascriptInterface
        public boolean isResume() {
            if (viewRef != null && viewRef.get() != null && getListener(viewRef.get()) != null) {
                boolean resume = getListener(viewRef.get()).isResume();
                LogUtils.debug(TAG, "isResume: " + resume);
                return resume;
            }
            return false;
        }
    }

    /**
     * Throws if webView is null. The bridge always checks viewRef.get() before calling this.
     */
    public static WebViewListener getListener(BaseWebView webView) {
        return webView.mListener;
    }
}
