/*
 * Shows the post-update welcome screen and hands off to the update guide detail page. Guide data
 * is fetched as soon as the view model is ready and kept in mGuideData, and a failed fetch is
 * retried every two seconds until the button is pressed. Pressing the button opens the detail page
 * at once when data is present. Otherwise it waits up to two seconds for a fresh request, and when
 * data, network or a WebView is missing it sends the user home and finishes. A background
 * HandlerThread plays and stops the logo video in response to onResume and onPause messages.
 */
package com.miui.miservice.main.update;

import com.miui.miservice.R;

import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import lib.extension.android.helper.AppHelper;
import com.miui.miservice.common.ui.base.BaseFragment;
import com.miui.miservice.common.utils.AppUtils;
import com.miui.miservice.common.utils.DeviceUtil;
import com.miui.miservice.common.utils.LogUtils;
import app.support.service.common.utils.NetworkUtils;
import com.miui.miservice.feature.update.FragmentCallback;
import app.support.service.main.update.SurfaceListener;
import app.core.service.main.page.track.OtaTracker;
import com.app.service.stats.StatisticsUtils;

import com.miui.miservice.common.webview.BaseWebView;
import com.miui.miservice.data.update.UpdateGuideData;

import java.lang.ref.WeakReference;

public class UpdateGuideHomeFragment extends BaseFragment<UpdateHomeViewModel, UpdateHomeModel> implements FragmentCallback {
    public static final String TAG = "MiSrv:UpdateGuideHome";

    /**
     * Milliseconds used both as the wait after a click before giving up on the request and as the
     * delay between background retries.
     */
    public static final long REQUEST_TIME_OUT = 2000;
    /**
     * Milliseconds between going home and finishing this screen, so the back-to-home loading text
     * stays visible meanwhile.
     */
    public static final long BACK_TO_HOME_TIME_OUT = 1000;
    public static final int MSG_PLAY_LOGO = 1;
    public static final int MSG_STOP_LOGO = 2;
    /**
     * Retries stop once mRetryCount exceeds this value, because the check uses greater-than, so at
     * most six counted retries follow the first failure.
     */
    public static final int MAX_RETRY_COUNT = 5;

    public TextureView mLogoVideo;
    public ImageView mIvIcon;
    public TextView mTvTitle;
    public Button mBtGetFunction;
    public Handler mHandler;
    /**
     * Set on the first button press and never cleared. It makes later presses no-ops, stops
     * background retries, and lets a late successful fetch move straight on to the detail page.
     */
    public boolean mHasGetFunctionClick = false;
    /**
     * Guards switchNextFragment so the detail page is opened at most once, even when both the
     * timeout task and a fetch callback reach it.
     */
    public boolean mHasSwitchNext = false;
    /**
     * Non-null only after a fetch returned at least one page entry; whether it is set decides if a
     * click or a timeout moves on or exits.
     */
    public UpdateGuideData mGuideData;
    /**
     * Only retries started while the network is connected increase this count.
     */
    public int mRetryCount = 0;
    public MediaPlayer mMediaPlayer;
    /**
     * playLogo returns without playing while this is null.
     */
    public Surface mSurface;
    /**
     * Owns the looper that LogoHandler runs on, so MediaPlayer setup and the synchronous prepare
     * happen off the main thread; it is quit in onDestroy.
     */
    public HandlerThread mLogoThread;
    public LogoHandler mLogoHandler;

    @Override
    public int getLayoutId() {
        return R.layout.miui_main_fragment_update_home;
    }

    @Override
    public void initView() {
        mIvIcon = mRootView.findViewById(R.id.iv_home_icon);
        mBtGetFunction = mRootView.findViewById(R.id.bt_home_get_function);
        mTvTitle = mRootView.findViewById(R.id.tv_home_title);
        mTvTitle.setText(getTitle());
        mBtGetFunction.setOnClickListener(v -> onGetFunctionClick());

        // Bound to the looper of the thread that runs initView; the timeout, back-to-home and
        // retry tasks all run there.
        mHandler = new Handler();

        initIcon();
    }

    @Override
    public void initViewModel() {
        // Starts fetching before any click, so the data is usually ready by the time the button is
        // pressed.
        getUpdateGuideData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        StatisticsUtils.track("ota_home_visible", "ota_id_" + UpdateGuideActivity.paramResId, "value_empty");
        if (mLogoThread != null) {
            // Quitting the looper means queued logo messages are never delivered; the handler is
            // also cleared and the player released, so no player outlives the fragment.
            mLogoThread.quit();
        }
        if (mLogoHandler != null) {
            mLogoHandler.removeCallbacksAndMessages(null);
        }
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mLogoHandler != null) {
            // Stop is queued to the logo thread rather than called here, so the MediaPlayer is
            // only touched on that thread.
            mLogoHandler.sendEmptyMessage(MSG_STOP_LOGO);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mLogoHandler != null) {
            // A play message also clears any stop still queued; see LogoHandler.
            mLogoHandler.sendEmptyMessage(MSG_PLAY_LOGO);
        }
    }

    private int getTitle() {
        int title;
        String miuiVersion = AppUtils.getMiuiVersion();
        // Only the exact string "12" picks the version-12 title; anything else, including "12.5"
        // or null, gets the default title.
        if (TextUtils.equals(miuiVersion, "12")) {
            title = R.string.miui_main_update_success_title_12;
        } else {
            title = R.string.miui_main_update_success_title;
        }
        return title;
    }

    private void getUpdateGuideData() {
        LogUtils.i(TAG, "getUpdateGuideData: " + UpdateGuideActivity.paramResId);
        // Skips silently when the fragment is detached or the base class has no view model yet; no
        // retry is scheduled in that case.
        if (getActivity() == null || mRxManager == null || mViewModel == null) {
            return;
        }
        mRxManager.subscribe(
                mViewModel.loadUpdateGuideData(getActivity(), UpdateGuideActivity.paramResId),
                updateGuideData -> {
                    // An empty page list counts as failure, so mGuideData is never set to data
                    // that has no pages.
                    if (updateGuideData == null
                            || updateGuideData.getPageData() == null
                            || updateGuideData.getPageData().size() <= 0) {
                        onUpdateGuideDataFailed();
                        return;
                    }

                    LogUtils.d(TAG, "data: " + updateGuideData.toString());
                    onUpdateGuideDataSuccess(updateGuideData);
                },
                throwable -> {
                    if (throwable != null) {
                        LogUtils.i(TAG, "getUpdateGuideData error!" + throwable.getMessage());
                    }
                    // Errors take the same retry path as empty data.
                    onUpdateGuideDataFailed();
                }
        );
    }

    private void initIcon() {
        mLogoThread = new HandlerThread("start_logo", Thread.NORM_PRIORITY);
        mLogoThread.start();
        mLogoHandler = new LogoHandler(this, mLogoThread.getLooper());

        mLogoVideo = mRootView.findViewById(R.id.tv_home_icon);
        mLogoVideo.setSurfaceTextureListener(new SurfaceListener(this));

        // Dark mode shows a static dark icon and hides the video view; otherwise the video view is
        // shown and the image is hidden.
        if (DeviceUtil.isDarkMode(getActivity())) {
            mIvIcon.setVisibility(View.VISIBLE);
            mIvIcon.setImageResource(R.drawable.miui_main_home_icon_dark);
            mLogoVideo.setVisibility(View.GONE);
        } else {
            mIvIcon.setVisibility(View.GONE);
            mIvIcon.setImageResource(R.drawable.miui_main_home_icon_stub);
            mLogoVideo.setVisibility(View.VISIBLE);
        }
    }

    private void onGetFunctionClick() {
        // Only the first press acts; from then on the flag also blocks background retries.
        if (mHasGetFunctionClick) {
            return;
        }
        mHasGetFunctionClick = true;
        OtaTracker.Holder.INSTANCE.record(System.currentTimeMillis());
        if (mGuideData == null) {
            // With no data and no network there is nothing worth waiting for, so the user is sent
            // home at once.
            if (!NetworkUtils.isNetworkConnected(getActivity())) {
                LogUtils.i(TAG, "network is not connected!");
                end();
                return;
            }
            showLoading();
            mBtGetFunction.setVisibility(View.INVISIBLE);
            // A fresh request is needed because background retries stop once the button is
            // pressed; the timeout task posted next decides after two seconds whether to move on
            // or exit.
            getUpdateGuideData();

            // 请求数据超时
            mHandler.postDelayed(new RequestTimeoutTask(this), REQUEST_TIME_OUT);
        } else {
            switchNextFragment();
        }
    }

    /**
     * Sends the user to the home screen, shows the back-to-home text, and finishes this screen one
     * second later through BackToHomeTask. The statistics record next-page value 0 for this exit.
     */
    private void end() {
        LogUtils.i(TAG, "end");
        // Leaving is final: data that arrives later opens no detail page.
        mHasSwitchNext = true;
        AppHelper.goHome(getActivity());
        OtaTracker.Holder.INSTANCE.record(getActivity());
        showBackToHomeLoading();
        mHandler.postDelayed(new BackToHomeTask(this), BACK_TO_HOME_TIME_OUT);
        StatisticsUtils.track("ota_home_next_page", "ota_id_" + UpdateGuideActivity.paramResId, "0");
        StatisticsUtils.track("ota_home_next_page_net_type", "ota_id_" + UpdateGuideActivity.paramResId, NetworkUtils.getNetType(getActivity()));
    }

    /**
     * Posted after a click. After two seconds it moves on if data has arrived and exits otherwise.
     * It holds the fragment weakly and does nothing once the fragment is detached or its activity
     * is finishing.
     */
    static class RequestTimeoutTask implements Runnable {

        public WeakReference<UpdateGuideHomeFragment> fragmentRef;

        public RequestTimeoutTask(UpdateGuideHomeFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void run() {
            UpdateGuideHomeFragment fragment = fragmentRef.get();
            if (fragment == null || fragment.isDetached() || fragment.getActivity() == null || fragment.getActivity().isFinishing()) {
                return;
            }
            LogUtils.i(TAG, "run: data is null: " + (fragment.mGuideData == null));
            if (fragment.mGuideData == null) {
                fragment.end();
            } else {
                // Data that arrived after the click has already triggered a switch, so this call
                // normally stops at the mHasSwitchNext check.
                fragment.switchNextFragment();
            }
        }
    }

    /**
     * Finishes the fragment one second after end(), with the same weak-reference and lifecycle
     * checks as RequestTimeoutTask.
     */
    static class BackToHomeTask implements Runnable {

        public WeakReference<UpdateGuideHomeFragment> fragmentRef;

        public BackToHomeTask(UpdateGuideHomeFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void run() {
            UpdateGuideHomeFragment fragment = fragmentRef.get();
            if (fragment == null || fragment.isDetached() || fragment.getActivity() == null || fragment.getActivity().isFinishing()) {
                return;
            }
            LogUtils.i(TAG, "back to home");
            fragment.finish();
        }
    }

    private void showBackToHomeLoading() {
        LogUtils.i(TAG, "show back to home loading");
        mRootView.findViewById(R.id.pb_home).setVisibility(View.VISIBLE);
        TextView loadingText = mRootView.findViewById(R.id.tv_loading);
        loadingText.setVisibility(View.VISIBLE);
        loadingText.setText(getResources().getString(R.string.miui_main_update_back_to_home));

        mBtGetFunction.setVisibility(View.INVISIBLE);
    }

    private void showLoading() {
        mRootView.findViewById(R.id.pb_home).setVisibility(View.VISIBLE);
        mRootView.findViewById(R.id.tv_loading).setVisibility(View.VISIBLE);
    }

    /**
     * Stores the data in every case. It moves on right away only when the button was already
     * pressed and neither a switch nor an exit has happened yet.
     */
    private void onUpdateGuideDataSuccess(UpdateGuideData updateGuideData) {
        LogUtils.i(TAG, "onUpdateGuideDataSuccess mHasGetFunctionClick: " + mHasGetFunctionClick + " mHasSwitchNext: " + mHasSwitchNext);
        mGuideData = updateGuideData;
        if (!mHasGetFunctionClick || mHasSwitchNext) {
            return;
        }
        switchNextFragment();
    }

    private void switchNextFragment() {
        LogUtils.i(TAG, "switchNextFragment");
        if (getActivity() == null || mHasSwitchNext) {
            return;
        }
        // Set before the WebView check, so either outcome, the detail page or end(), counts as the
        // single transition.
        mHasSwitchNext = true;

        Intent data = new Intent();
        data.putExtra("param_update_data", mGuideData);

        // The detail page needs a WebView; if one cannot be built, the user goes home instead.
        if (isWebViewInitSuccess()) {
            UpdateDetailActivity.start(getActivity(), UpdateGuideDetailFragment.class.getName(), data);
            finish();
        } else {
            end();
        }
        StatisticsUtils.track("ota_home_next_page", "ota_id_" + UpdateGuideActivity.paramResId, "1");
        StatisticsUtils.track("ota_home_next_page_net_type", "ota_id_" + UpdateGuideActivity.paramResId, NetworkUtils.getNetType(getActivity()));
    }

    private void onUpdateGuideDataFailed() {
        LogUtils.i(TAG, "onUpdateGuideDataFailed, mHasClick: " + mHasGetFunctionClick + ", mRetryCount: " + mRetryCount);
        // No retry after a click, since the timeout task then decides the outcome, and none once
        // the counted limit has been passed.
        if (mHasGetFunctionClick || mRetryCount > MAX_RETRY_COUNT) {
            return;
        }
        mHandler.postDelayed(() -> {
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            // Retries made while offline don't count, so an offline device keeps retrying every
            // two seconds until the button is pressed.
            if (NetworkUtils.isNetworkConnected(getActivity())) {
                mRetryCount++;
            }
            getUpdateGuideData();
        }, REQUEST_TIME_OUT);
    }

    /**
     * Probes by constructing and discarding a BaseWebView; any exception thrown by the constructor
     * counts as failure.
     */
    private boolean isWebViewInitSuccess() {
        boolean result = true;
        try {
            new BaseWebView(getActivity());
        } catch (Exception e) {
            LogUtils.e(TAG, "isWebViewInitSuccess.", e);
            result = false;
        }
        LogUtils.i(TAG, "isWebViewInitSuccess: " + result);
        return result;
    }

    /**
     * Runs on the logo thread and reuses one MediaPlayer. It stops the player if it is playing,
     * resets it, points it at the bundled raw video and the current surface, then prepares
     * synchronously; the prepared listener starts playback. Errors are only logged.
     */
    private void playLogo() {
        try {
            String uriPath = "android.resource://" + getActivity().getPackageName() + "/" + R.raw.miui_main_home_video;
            Uri uri = Uri.parse(uriPath);
            if (mSurface == null || getActivity() == null) {
                return;
            }

            if (mMediaPlayer == null) {
                mMediaPlayer = new MediaPlayer();
            }
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
            }
            mMediaPlayer.reset();
            mMediaPlayer.setDataSource(getActivity(), uri);

            mMediaPlayer.setSurface(mSurface);

            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.setOnPreparedListener(mp -> mMediaPlayer.start());
            mMediaPlayer.prepare();
        } catch (Exception e) {
            LogUtils.i(TAG, "playLogo error " + e.getMessage());
            e.printStackTrace();
        }
    }

    private void stopLogo() {
        try {
            if (mMediaPlayer != null) {
                mMediaPlayer.stop();
                // Detaching the surface leaves the player stopped but reusable; the next playLogo
                // resets it before setting a source.
                mMediaPlayer.setSurface(null);
            }
        } catch (Exception e) {
            LogUtils.i(TAG, "stopLogo error " + e.getMessage());
        }
    }

    /**
     * Handles play and stop requests one at a time on the logo thread. It reaches the fragment
     * through a weak reference and skips the work once the fragment is gone.
     */
    public static class LogoHandler extends Handler {

        public WeakReference<UpdateGuideHomeFragment> fragmentRef;

        public LogoHandler(UpdateGuideHomeFragment fragment, Looper looper) {
            super(looper);
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            UpdateGuideHomeFragment fragment = fragmentRef.get();
            switch (msg.what) {
                case MSG_PLAY_LOGO:
                    // Clearing every pending message first means this play wins over any stop or
                    // play still queued behind it.
                    removeCallbacksAndMessages(null);
                    if (fragment != null) {
                        fragment.playLogo();
                    }
                    break;
                case MSG_STOP_LOGO:
                    // A play queued behind this stop (a quick resume) still runs.
                    removeMessages(MSG_STOP_LOGO);
                    if (fragment != null) {
                        fragment.stopLogo();
                    }
                    break;
            }
        }
    }
}
