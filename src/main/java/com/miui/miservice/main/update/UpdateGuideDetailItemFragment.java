/*
 * Shows one page of the update guide as a web page, with a loading view that appears only when
 * loading is slow, an error view with a retry button, and a single automatic reload if loading has
 * not finished after ten seconds. initView reads the URL and ID from the arguments set by
 * newInstance, wires the views and starts loading. initViewModel then schedules the timed reload.
 * Delayed work runs through UpdateGuideDetailHandler, which reads and writes the fragment's fields
 * such as mHasDismissLoading. setUserVisibleHint starts and pauses the page's video and adds up
 * how long the page was visible; countTotalTime and getTotalTime report that total.
 */
package com.miui.miservice.main.update;

import com.miui.miservice.R;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.TextView;

import com.miui.miservice.common.ui.base.BaseFragment;
import com.miui.miservice.common.utils.LogUtils;
import com.support.app.main.update.FragmentWebViewClient;
import com.support.app.main.update.FragmentWebViewListener;

import com.miui.miservice.common.webview.BaseWebView;

import java.lang.ref.WeakReference;

/**
 * OTA卖点指引详情页-单页
 */
public class UpdateGuideDetailItemFragment extends BaseFragment implements View.OnClickListener {

    public static final String TAG = "MiSrv:OTAGuideDetail";

    /**
     * 去掉WebView长按选项的监听器
     */
    public static boolean consumeLongClick(View view) {
        // Returning true tells the view that the long press was handled, so the WebView runs none
        // of its own long-press handling.
        return true;
    }

    public static final String PARAM_URL = "param_url";
    public static final String PARAM_ID = "param_id";
    public static final String PARAM_EXTERNAL = "param_external";

    /**
     * These codes are handled by UpdateGuideDetailHandler; within this class only MSG_SHOW_LOADING
     * is sent.
     */
    public static final int MSG_DISMISS_LOADING = 1;
    public static final int MSG_WEB_ERROR = 2;
    public static final int MSG_SHOW_LOADING = 4;
    /**
     * Both delays are in milliseconds: the loading view appears only if loading takes longer than
     * 500 ms, and a page still loading after 10 s is reloaded once.
     */
    public static final long GAP_TIME = 500;
    public static final long RETRY_GAP_TIME = 10 * 1000;

    public UpdateGuideDetailHandler mHandler;
    public BaseWebView mWebView;
    public String mUrl;
    public View mLoadingView;
    public View mErrorView;
    public TextView mTvRetry;
    /**
     * Falls back to "-1" when the arguments carry no ID.
     */
    public String mIndex = "-1";
    public boolean mIsExternal = false;
    public boolean mIsVisibleToUser = false;
    /**
     * Set by dismissLoading and onWebError; once true it stops both the delayed loading view and
     * the 10-second reload.
     */
    public boolean mHasDismissLoading = false;
    /**
     * Holds the time in ms at which the page became visible, or 0 while it is not showing;
     * mTotalTime sums the visible intervals in ms.
     */
    public long mResumeTime = 0L;
    public long mTotalTime = 0L;

    /**
     * Uses the looper of the thread that constructs it (initView here) and holds the fragment
     * weakly, so queued messages don't keep a closed page alive.
     */
    public static class UpdateGuideDetailHandler extends Handler {
        public WeakReference<UpdateGuideDetailItemFragment> fragmentRef;

        public UpdateGuideDetailHandler(UpdateGuideDetailItemFragment fragment) {
            super();
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            final UpdateGuideDetailItemFragment fragment = fragmentRef.get();
            // Messages that arrive after the fragment is collected or detached, or while its
            // activity is finishing, are dropped, since its views may no longer be usable.
            if (fragment == null || fragment.isDetached()
                    || fragment.getActivity() == null
                    || fragment.getActivity().isFinishing()) {
                return;
            }

            switch (msg.what) {
                case MSG_DISMISS_LOADING:
                    fragment.dismissLoading();
                    break;
                case MSG_SHOW_LOADING:
                    // Example: if the page finishes at 300 ms, dismissLoading has already set the
                    // flag, so the message at 500 ms shows nothing.
                    if (!fragment.mHasDismissLoading) {
                        fragment.mLoadingView.setVisibility(View.VISIBLE);
                    }
                    break;
                case MSG_WEB_ERROR:
                    fragment.onWebError();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The values go into the arguments bundle that initView reads; a null or empty url makes
     * initView finish the page.
     */
    public static UpdateGuideDetailItemFragment newInstance(String url, String id, boolean isExternal) {
        final UpdateGuideDetailItemFragment instance = new UpdateGuideDetailItemFragment();
        final Bundle bundle = new Bundle();
        bundle.putString(PARAM_URL, url);
        bundle.putString(PARAM_ID, id);
        bundle.putBoolean(PARAM_EXTERNAL, isExternal);
        instance.setArguments(bundle);
        return instance;
    }

    public long getTotalTime() {
        return mTotalTime;
    }

    @Override
    public int getLayoutId() {
        return R.layout.miui_main_layout_fragment_update_detail_item;
    }

    @Override
    public void initView() {
        if (getArguments() == null || TextUtils.isEmpty(getArguments().getString(PARAM_URL))) {
            // 参数错误，直接返回
            finish();
            return;
        }

        mHandler = new UpdateGuideDetailHandler(this);
        mUrl = getArguments().getString(PARAM_URL);
        mIndex = getArguments().getString(PARAM_ID, "-1");
        mIsExternal = getArguments().getBoolean(PARAM_EXTERNAL, false);
        mWebView = mRootView.findViewById(R.id.webView);
        mLoadingView = mRootView.findViewById(R.id.loading_view);
        mErrorView = mRootView.findViewById(R.id.net_error_view);
        mTvRetry = mRootView.findViewById(R.id.tv_net_error_retry);
        // This is queued before the load starts, so a load that finishes within GAP_TIME never
        // flashes the loading view.
        mHandler.sendEmptyMessageDelayed(MSG_SHOW_LOADING, GAP_TIME);

        final WebSettings webSettings = mWebView.getSettings();
        // LOAD_NO_CACHE makes every load, including the reloads, fetch from the network.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        initListener();
        loadUrl();
    }

    @Override
    public void initViewModel() {
        // 10秒后仍未加载完成则重新加载
        mHandler.postDelayed(() -> {
            LogUtils.info(TAG, "initViewModel-mHasDismissLoading: " + mHasDismissLoading);
            if (getActivity() == null || mWebView == null) {
                return;
            }

            if (mHasDismissLoading) {
                return;
            }

            LogUtils.info(TAG, "10 sec get data failed! need retry!");
            mWebView.reload();
        }, RETRY_GAP_TIME);
    }

    public final void dismissLoading() {
        mHasDismissLoading = true;
        mLoadingView.setVisibility(View.GONE);
        mWebView.setVisibility(View.VISIBLE);
        mErrorView.setVisibility(View.GONE);
    }

    private void onWebError() {
        mHasDismissLoading = true;
        mWebView.setVisibility(View.GONE);
        mErrorView.setVisibility(View.VISIBLE);
        mLoadingView.setVisibility(View.GONE);
        // Blanks the document body through a javascript: URL so that partly loaded content does
        // not stay behind the error view.
        mWebView.loadUrl("javascript:document.body.innerHTML=''");
    }

    @Override
    public void onClick(View v) {
        // Retry shows the loading view over the web view and reloads the current page.
        if (v.getId() == R.id.tv_net_error_retry) {
            mLoadingView.setVisibility(View.VISIBLE);
            mErrorView.setVisibility(View.GONE);
            mWebView.setVisibility(View.VISIBLE);
            mWebView.reload();
        }
    }

    private void initListener() {
        mTvRetry.setOnClickListener(this);
        mWebView.setOnLongClickListener(UpdateGuideDetailItemFragment::consumeLongClick);

        // Both the listener and the client receive this fragment; onDestroy clears the listener
        // before destroying the web view.
        mWebView.setWebViewListener(new FragmentWebViewListener(this));
        mWebView.setWebViewClient(new FragmentWebViewClient(this));
    }

    private void loadUrl() {
        if (!TextUtils.isEmpty(mUrl) && mWebView != null) {
            mWebView.loadUrl(mUrl);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        LogUtils.info(TAG, "isVisibleToUser: " + isVisibleToUser);
        mIsVisibleToUser = isVisibleToUser;
        // mWebView is null until initView runs, so a hint that arrives earlier only updates the
        // flag and the timing.
        if (isVisibleToUser) {
            mResumeTime = System.currentTimeMillis();
            if (mWebView != null) {
                mWebView.playVideo();
                mWebView.handleTransition2();
            }
        } else {
            // 0 means the page is not showing (never shown, or its interval already added), so
            // nothing is added. For example, shown at t=1000 ms and hidden at t=4000 ms adds 3000 ms.
            if (mResumeTime != 0L) {
                long duration = System.currentTimeMillis() - mResumeTime;
                mTotalTime += duration;
                mResumeTime = 0L;
            }
            if (mWebView != null) {
                mWebView.pauseVideo();
            }
        }
    }

    public long countTotalTime() {
        // Adds the interval since the page was last shown to mTotalTime and returns the sum,
        // without clearing mResumeTime; for example, shown at 1000 ms and called at 2500 ms adds
        // 1500 ms.
        if (mResumeTime != 0L) {
            long duration = System.currentTimeMillis() - mResumeTime;
            mTotalTime += duration;
        }
        return mTotalTime;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setThemeRes(R.style.MainTheme_DayNight);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mWebView != null) {
            mWebView.setWebViewListener(null);
            // The web view is taken out of its parent before destroy(), after its listener is
            // cleared.
            ViewGroup group = (ViewGroup) mWebView.getParent();
            if (group != null) {
                group.removeView(mWebView);
            }
            mWebView.destroy();
        }
    }
}
