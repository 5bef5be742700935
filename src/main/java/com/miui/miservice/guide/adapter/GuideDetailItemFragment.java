/*
 * Shows one guide page in a web view inside the pager built by GuideDetailFragment, with a loading
 * view, a network-error view and a retry button. initView reads back the URL and label that
 * newInstance stored, wires the views and listeners, posts a delayed show-loading message and
 * starts the load. FragmentHandler carries messages back to the fragment through a weak reference:
 * it hides the loader, opens external URLs or reveals the loader. mHasDismissLoading stops a late
 * show-loading message from covering a page that has already loaded. Pager visibility changes play
 * or pause video and report the page label as learned to the parent fragment.
 */
package com.miui.miservice.guide.adapter;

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
import app.support.service.common.utils.NetworkUtils;
import com.app.service.guide.web.GuideWebViewClient;
import com.app.service.guide.web.GuideWebViewListener;
import com.app.service.stats.StatisticsUtils;

import com.miui.miservice.common.webview.BaseWebView;
import com.miui.miservice.guide.detail.GuideDetailFragment;

import java.lang.ref.WeakReference;

public class GuideDetailItemFragment extends BaseFragment implements View.OnClickListener {
    public static final String TAG = "MiSrv:GuideDetail";
    public static final String PARAM_URL = "param_url";
    public static final String PARAM_LABEL = "param_label";
    public static final int MSG_JUMP_URL = 3;
    public static final int MSG_DISMISS_LOADING = 1;
    /**
     * Delay before MSG_SHOW_LOADING is handled. If the page has already been dismissed within 500
     * ms, the loader is not shown.
     */
    public static final long GAP_TIME = 500L;
    public static final int MSG_SHOW_LOADING = 4;

    public BaseWebView mWebView;

    public String mUrl;
    public View mLoadingView;
    public View mErrorView;
    public TextView mTvRetry;

    public FragmentHandler mHandler;
    /**
     * Stays -1 until initView reads the label argument. Bundle.getInt would give 0 for a missing
     * key, but newInstance always stores one.
     */
    public int mLabel = -1;
    /**
     * Holds the last value passed to setUserVisibleHint. The handler reads it so that finishing a
     * load on the visible page also records its label as learned.
     */
    public boolean mIsVisibleToUser = false;
    public boolean mHasLinkButton = true;
    /**
     * Set by dismissLoading. It keeps a pending MSG_SHOW_LOADING from showing the loader again.
     */
    public boolean mHasDismissLoading = false;

    /**
     * Stores the URL and label as arguments rather than fields, so they survive fragment
     * recreation and initView can read them back.
     */
    public static GuideDetailItemFragment newInstance(String url, int label) {
        GuideDetailItemFragment fragment = new GuideDetailItemFragment();
        Bundle bundle = new Bundle();
        bundle.putString(PARAM_URL, url);
        bundle.putInt(PARAM_LABEL, label);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void initViewModel() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.miui_guide_layout_fragment_guide_detail_item;
    }

    @Override
    public void initView() {
        // Without a URL there is nothing to show, so the fragment closes before the handler or
        // views are set. For that reason the lifecycle methods below null-check mWebView.
        if (getArguments() == null || TextUtils.isEmpty(getArguments().getString(PARAM_URL))) {
            finish();
            return;
        }

        // The handler must exist before the delayed message is posted.
        mHandler = new FragmentHandler(this);
        mUrl = getArguments().getString(PARAM_URL);
        mLabel = getArguments().getInt(PARAM_LABEL);
        mWebView = mRootView.findViewById(R.id.webView);
        mLoadingView = mRootView.findViewById(R.id.loading_view);
        mErrorView = mRootView.findViewById(R.id.net_error_view);
        mTvRetry = mRootView.findViewById(R.id.tv_net_error_retry);
        // The loader is only revealed after GAP_TIME, and only if loading has not already been
        // dismissed by then.
        mHandler.sendEmptyMessageDelayed(MSG_SHOW_LOADING, GAP_TIME);
        // always load from the network, never from cache
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Listeners and the web view client are attached before loadUrl, so they receive the
        // callbacks for the first load.
        initListener();
        loadUrl();
    }

    /**
     * Returning true marks every long press as consumed, so the web view's own long-press handling
     * does not run.
     */
    public static boolean consumeLongClick(View v) {
        return true;
    }

    /**
     * Does nothing unless the parent is a GuideDetailFragment. There the set ignores duplicate
     * labels.
     */
    private void addTaskLearned(int label) {
        if (getParentFragment() != null && getParentFragment() instanceof GuideDetailFragment) {
            GuideDetailFragment fragment = (GuideDetailFragment) getParentFragment();
            fragment.addTaskLearned(label);
        }
    }

    /**
     * Returns false when the fragment is not hosted by a GuideDetailFragment.
     */
    public final boolean isTaskLearned(int label) {
        if (getParentFragment() != null && getParentFragment() instanceof GuideDetailFragment) {
            GuideDetailFragment fragment = (GuideDetailFragment) getParentFragment();
            return fragment.isTaskLearned(label);
        }
        return false;
    }

    private void initListener() {
        mTvRetry.setOnClickListener(this);
        mWebView.setOnLongClickListener(GuideDetailItemFragment::consumeLongClick);
        mWebView.setWebViewListener(new GuideWebViewListener(this));
        mWebView.setWebViewClient(new GuideWebViewClient(this));
    }

    private void dismissLoading() {
        // Set before the views change, so any MSG_SHOW_LOADING still queued becomes a no-op.
        mHasDismissLoading = true;
        mLoadingView.setVisibility(View.GONE);
        mWebView.setVisibility(View.VISIBLE);
        mErrorView.setVisibility(View.GONE);
    }

    private void loadUrl() {
        if (!TextUtils.isEmpty(this.mUrl) && this.mWebView != null) {
            this.mWebView.loadUrl(this.mUrl);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (this.mWebView != null) {
            this.mWebView.onPause();
            // pauseTimers applies to all web views in the process, so it must be paired with
            // resumeTimers in onResume.
            this.mWebView.pauseTimers();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.mWebView != null) {
            this.mWebView.onResume();
            this.mWebView.resumeTimers();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.mWebView != null) {
            // The listener is cleared and the view is removed from its parent before destroy.
            // destroy is meant to be called on a web view that is detached from the hierarchy.
            this.mWebView.setWebViewListener(null);
            ViewGroup tempViewGroup = (ViewGroup) mWebView.getParent();
            if (tempViewGroup != null) {
                tempViewGroup.removeView(mWebView);
            }
            this.mWebView.destroy();
        }
    }

    @Override
    public void onClick(View v) {
        // Retry shows the loader, hides the error view and loads the page again.
        if (v.getId() == R.id.tv_net_error_retry) {
            mLoadingView.setVisibility(View.VISIBLE);
            mErrorView.setVisibility(View.GONE);
            mWebView.setVisibility(View.VISIBLE);
            this.mWebView.reload();
            loadUrl();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setThemeRes(R.style.MainTheme_DayNight);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The pager may call this before initView, while mWebView is still null, hence the null
        // checks.
        super.setUserVisibleHint(isVisibleToUser);
        LogUtils.log(TAG, "isVisibleToUser: " + isVisibleToUser);
        mIsVisibleToUser = isVisibleToUser;
        if (isVisibleToUser) {
            if (mWebView != null) {
                mWebView.playVideo();
            }

            // 上报任务完成
            addTaskLearned(mLabel);

            // 埋点：卡片详情页展示
            if (getArguments() != null) {
                // The label is read from the arguments rather than mLabel, so the event carries it
                // even if initView has not yet run.
                StatisticsUtils.trackEvent("guide_detail_page_visible",
                        "template",
                        String.valueOf(getArguments().getInt(PARAM_LABEL)));
            }
        } else {
            if (mWebView != null) {
                mWebView.pauseVideo();
            }
        }
    }

    /**
     * Static, and holding only a weak reference, so delayed messages do not keep a destroyed
     * fragment alive.
     */
    public static class FragmentHandler extends Handler {
        public WeakReference<GuideDetailItemFragment> fragmentRef;

        public FragmentHandler(GuideDetailItemFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            GuideDetailItemFragment fragment = fragmentRef.get();
            // Messages arriving after the fragment is gone, detached or its activity is finishing
            // are dropped, because the views may no longer be usable.
            if (fragment == null || fragment.isDetached()
                    || fragment.getActivity() == null
                    || fragment.getActivity().isFinishing()) {
                return;
            }

            switch (msg.what) {
                case MSG_DISMISS_LOADING:
                    fragment.dismissLoading();

                    // Covers a page that became visible before its load finished, so it is still
                    // recorded as learned once it shows.
                    if (fragment.mIsVisibleToUser) {
                        fragment.addTaskLearned(fragment.mLabel);
                    }
                    break;
                case MSG_JUMP_URL:
                    // msg.obj is expected to be the URL string to open.
                    NetworkUtils.openUrl(fragment.getActivity(), (String) msg.obj);
                    break;
                case MSG_SHOW_LOADING:
                    // Skipped when loading was already dismissed, so a fast load never shows the
                    // loader.
                    if (!fragment.mHasDismissLoading) {
                        fragment.mLoadingView.setVisibility(View.VISIBLE);
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
