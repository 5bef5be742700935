/*
 * Shows, inside a BaseWebView, the URL passed in the hosting activity's intent, once the required
 * agreement and privacy consent are in place. initView decides whether consent is already given;
 * initData then reads the intent extras, configures the view, builds the action bar, installs
 * listeners, loads the page and, when sharing is enabled, registers a receiver for share-channel
 * broadcasts. When the share button is tapped, the page is asked for share data through
 * wrapShareData; if none comes back, the page's title and URL are used instead. Analytics events
 * cover share clicks, the share channel chosen and how long the page stayed open. Back and up
 * navigation move through WebView history before the fragment finishes.
 */
package com.miui.miservice.common.webview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.widget.ImageView;
import android.widget.TextView;

import app.lib.core.JsonParser;
import lib.extension.android.helper.AppHelper;
import com.miui.miservice.R;
import com.app.core.common.router.ConfigManager;
import com.miui.miservice.common.ui.base.BaseFragment;
import core.service.app.common.utils.AgreementUtils;
import com.miui.miservice.common.utils.DeviceUtil;
import com.miui.miservice.common.utils.LogUtils;
import com.service.shared.common.util.PrivacyUtils;
import com.miui.miservice.common.utils.RegionConstants;
import app.service.module.common.web.WebClient;
import app.service.common.share.ShareUtil;

import com.miui.miservice.share.ShareData;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import androidx.appcompat.app.ActionBar;

public class BaseWebViewFragment extends BaseFragment implements View.OnClickListener, PrivacyUtils.PrivacyCallback {

    /**
     * The page must define wrapShareData, and its result is parsed as JSON into ShareData.
     */
    public static final String SHARE_DATA_JS_INTERFACE = "javascript:wrapShareData()";

    public static final String TAG = "MiSrv:BaseWebViewFragment";

    public static final String PARAM_URL = "param_url";
    public static final String PARAM_TITLE = "param_title";
    public static final String PARAM_NEED_SHARE = "param_need_share";
    public static final String PARAM_SHARE_POSITION = "sharePosition";
    public static final String ACTION_SHARE_CHANNEL = "action.share.channel.click";

    public String mUrl;
    public BaseWebView mWebView;
    public View mLoadingView;
    public View mErrorView;
    public boolean mIsToMain = false;
    public String mBannerId;
    public TextView mTvRetry;
    public boolean mNeedShare = true;
    public String mTitle = "";
    public ShareData mShareData = null;
    public long mCreateTime;

    /**
     * For "page?id=42&x=1" with name "id", the parameter "id=42" matches and "42" is returned. If
     * there is no '?', indexOf gives -1, so the whole URL is scanned. The result is "" when the
     * name is absent.
     */
    private String getValueByName(String url, String name) {
        String valueByName = "";

        String parames = url.substring(url.indexOf("?") + 1);
        String[] split = parames.split("&");
        for (String param : split) {
            if (param.startsWith(name + "=")) {
                valueByName = param.replace(name + "=", "");
                break;
            }
        }
        return valueByName;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_base_web_view;
    }

    @Override
    public void initView() {
        // Intent中或者URL为空直接退出
        if (null == getActivity() || null == getActivity().getIntent() ||
                TextUtils.isEmpty(getActivity().getIntent().getStringExtra(PARAM_URL))) {
            finish();
            return;
        }
        AgreementUtils.init(getActivity());
        // On the isKorea path no privacy dialog is shown from here. The page loads only if both
        // the agreement and privacy acceptance are already recorded; otherwise nothing is loaded.
        if (AgreementUtils.isKorea()) {
            if (!AgreementUtils.isAgreed(getActivity())) {
                LogUtils.debug(TAG, "korea is not agree");
                return;
            } else {
                if (PrivacyUtils.isAccepted(getActivity())) {
                    initData();
                }
            }
        } else {
            if (!PrivacyUtils.isAccepted(getActivity())) {
                // The dialog reports back through onAccept or onNotAccept, because this fragment
                // is the PrivacyCallback.
                PrivacyUtils.showPrivacyDialog(getActivity(), getFragmentManager(), this);
            } else {
                initData();
            }
        }
    }

    @Override
    public void onAccept() {
        PrivacyUtils.markAccepted();
        initData();
    }

    @Override
    public void onNotAccept() {
        // Cleared so that finish does not open the main screen after the user declines.
        mIsToMain = false;
        finish();
    }

    /**
     * Needs mRootView and the activity intent. It is reached from initView, onAccept or the
     * AgreementUtils callback in onActivityResult.
     */
    private void initData() {

        mUrl = getActivity().getIntent().getStringExtra(PARAM_URL);
        mTitle = getActivity().getIntent().getStringExtra(PARAM_TITLE);
        mIsToMain = getActivity().getIntent().getBooleanExtra("param_is_to_main", false);
        // Sharing is on unless the intent turns it off. needShare also disables it for the global
        // region.
        mNeedShare = getActivity().getIntent().getBooleanExtra(PARAM_NEED_SHARE, true);
        LogUtils.debug(TAG, String.format("param-title: %s, isToMain: %b, needShare: %b", mTitle, mIsToMain, mNeedShare));

        mWebView = mRootView.findViewById(R.id.webView);
        mLoadingView = mRootView.findViewById(R.id.loading_view);
        mErrorView = mRootView.findViewById(R.id.net_error_view);
        mTvRetry = mRootView.findViewById(R.id.tv_net_error_retry);
        mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        // Fixes text zoom at 100%, so the system font scale does not resize the page.
        mWebView.getSettings().setTextZoom(100);
        // This order matters. initActionBar reads mTitle and mNeedShare, which are set above.
        // loadUrl sets mBannerId, which the share click and the receiver read.
        initActionBar();
        initListener();
        loadUrl();
        // The receiver exists only when sharing is enabled. onDestroy unregisters it only if it
        // was created.
        if (needShare()) {
            mReceiver = new ShareChannelReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(ACTION_SHARE_CHANNEL);
            getActivity().registerReceiver(mReceiver, filter);
        }
    }

    private void loadUrl() {
        if (!TextUtils.isEmpty(mUrl) && null != mWebView){
            mWebView.loadUrl(mUrl);
            // The "id" query value becomes the banner id used in analytics. It is "" when the URL
            // has no such parameter.
            mBannerId = getValueByName(mUrl, "id");
        }
    }

    private void initActionBar() {
        if (null != getActionBar()) {
            // collapse the action bar
            ActionBar actionBar = getActionBar();
            LogUtils.debug("MiSrv:UiUtils", "setActionBarExpandCollapse");
            if (actionBar != null) {
                try {
                    actionBar.setDisplayShowTitleEnabled(true);
                } catch (Throwable e) {
                    LogUtils.error("MiSrv:UiUtils", "setActionBarExpandCollapse", e);
                }
            }
            if (!TextUtils.isEmpty(mTitle)) {
                getActionBar().setTitle(mTitle);
            }

            // Without sharing, the action bar keeps only its title and has no share button.
            if (!needShare()) {
                return;
            }

            final ImageView shareImage = new ImageView(getActivity());
            shareImage.setImageResource(R.drawable.share_button);
            shareImage.setContentDescription(getResources().getString(R.string.share_title));
            getActionBar().setDisplayShowCustomEnabled(true);
            getActionBar().setCustomView(shareImage, new ActionBar.LayoutParams(Gravity.END | Gravity.CENTER_VERTICAL));
            shareImage.setOnClickListener(v -> {
                ConfigManager.Holder.INSTANCE.trackEvent(67108865, mBannerId);
                // Share data is fetched from the page on the first tap only. After a successful
                // fetch, later taps reuse the stored mShareData.
                if (mShareData == null) {
                    loadPageData(() -> ShareUtil.share(getActivity(), mShareData));
                } else {
                    ShareUtil.share(getActivity(), mShareData);
                }
            });
        }
    }

    private void initListener() {
        mTvRetry.setOnClickListener(this);
        mWebView.setWebViewClient(new WebClient(this));
        // Downloads are passed as an ACTION_VIEW intent to another app. Errors, such as no
        // activity handling the URL, are logged and swallowed.
        mWebView.setDownloadListener((url, userAgent, contentDisposition, mimeType, contentLength) -> {
            try {
                Uri uri = Uri.parse(url);
                Intent i = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(i);
            } catch (Exception e) {
                LogUtils.error(TAG, "setDownloadListener()", e);
            }
        });
    }

    @Override
    public void initViewModel() {

    }

    @Override
    public void onClick(View v) {
        int vid = v.getId();
        if (vid == R.id.tv_net_error_retry) {
            // Restores the loading state, then reloads and also loads mUrl again. Loading mUrl
            // again recomputes mBannerId.
            mLoadingView.setVisibility(View.VISIBLE);
            mErrorView.setVisibility(View.GONE);
            mWebView.setVisibility(View.VISIBLE);
            mWebView.reload();
            loadUrl();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setThemeRes(R.style.MiServiceGuideTheme);
        // The start time for the page-stay duration reported in onDestroyView.
        mCreateTime = System.currentTimeMillis();
        if (null != getActivity()) {
            if (DeviceUtil.needTranslucentNavigation(getActivity())) {
                getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1001 is handed to PrivacyUtils. Every other result goes to AgreementUtils,
        // which calls initData through the callback.
        if (requestCode == 1001) {
            PrivacyUtils.handlePrivacyResult(getActivity(), data, this);
        } else {
            AgreementUtils.handleActivityResult(getActivity(), requestCode, resultCode, data, () -> {
                initData();
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mWebView != null) {
            // Clearing the listener makes bridge calls that arrive during teardown do nothing. The
            // view is detached from its parent before destroy is called.
            mWebView.setWebViewListener(null);
            ViewGroup parent = (ViewGroup) mWebView.getParent();
            if (parent != null){
                parent.removeView(mWebView);
            }
            mWebView.destroy();
        }
        if (null != mReceiver && getActivity() != null) {
            getActivity().unregisterReceiver(mReceiver);
        }
    }

    @Override
    public void onDestroyView() {
        // Wrapped in a try so that a tracking failure never stops super.onDestroyView from
        // running.
        try {
            if (!TextUtils.isEmpty(mUrl)) {
                long pageStayTime = System.currentTimeMillis() - mCreateTime;
                // Only a numeric id is reported. "page?id=42" reports "id_42", while "?id=abc"
                // reports nothing, although getValueByName would accept that value. For example,
                // 5000 ms after onCreate the value sent is "5000".
                Pattern p = Pattern.compile("[?&]id=(\\d+)");
                Matcher m = p.matcher(mUrl);
                if (m.find()) {
                    String id = m.group(1);
                    if (!TextUtils.isEmpty(id)) {
                        // report how long the page was shown
                        ConfigManager.Holder.INSTANCE.trackEventWithValue(
                                67108868,
                                "id_" + id,
                                pageStayTime + ""
                        );
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.error(TAG, "onDestroyView.", e);
        }
        super.onDestroyView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up navigation steps back through WebView history first and finishes only when there is
        // no history or the WebView is hidden. It always returns false.
        if (mWebView != null && mWebView.getVisibility() == View.VISIBLE) {
            if (mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                finish();
            }
        } else {
            finish();
        }
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed while the WebView is visible. When the WebView is hidden, the fragment
        // finishes but still returns false.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mWebView != null
                    && (mWebView.getVisibility() == View.VISIBLE)) {
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    finish();
                }
                return true;
            } else {
                finish();
            }
        }
        return false;
    }

    private boolean needShare() {
        // Sharing is never offered in the global region, whatever the intent says.
        return !RegionConstants.isGlobal() && mNeedShare;
    }

    private void loadPageData(Runnable callback) {
        // The result callback runs on the UI thread, and its value is the script result encoded as
        // JSON.
        mWebView.evaluateJavascript(
                SHARE_DATA_JS_INTERFACE,
                value -> {
                    LogUtils.debug(TAG, "onReceiveValue(): " + SHARE_DATA_JS_INTERFACE + ", return value: " + AppHelper.mask(value));
                    // parse return value
                    try {
                        mShareData = new JsonParser().parse(value, ShareData.class);

                        // If the parser yields null, share data is built from the WebView's
                        // current URL and title. If the parser throws, mShareData keeps its
                        // previous value. In both cases the callback still runs.
                        if (null == mShareData) {
                            mShareData = new ShareData();
                            mShareData.setShareUrl(mWebView.getUrl());
                            mShareData.setWeiboShareDesc(mWebView.getTitle() + "\t" + mWebView.getUrl());
                            mShareData.setWechatShareTitle(mWebView.getTitle());
                        }
                        LogUtils.debug(TAG, "shareData: " + mShareData.toString());
                    } catch (Exception e) {
                        LogUtils.error(TAG, "onReceiveValue(): parse PageData scheme error: ", e);
                    }

                    if (null != callback) {
                        callback.run();
                    }
                }
        );
    }

    @Override
    public void finish() {
        // Set from the intent extra param_is_to_main. When true, the main screen opens before this
        // fragment finishes.
        if (mIsToMain)
            AppHelper.goToMain(getActivity());
        super.finish();
    }

    /**
     * Null when sharing is disabled.
     */
    public ShareChannelReceiver mReceiver;

    private class ShareChannelReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals(ACTION_SHARE_CHANNEL, intent.getAction())) {
                // A missing or empty position is ignored. If the URL had no id, the event key is
                // just "id_".
                String pos = intent.getStringExtra(PARAM_SHARE_POSITION);
                if (!TextUtils.isEmpty(pos)) {
                    ConfigManager.Holder.INSTANCE.trackEventWithValue(
                            67108866,
                            "id_" + mBannerId,
                            pos
                    );
                }
            }
        }
    }
}
