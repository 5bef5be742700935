/*
 * Shows the first page of the update guide: a bundled video logo and a Continue button that opens
 * the detail guide page through UpdateDetailActivity. onResume and onPause post play and stop
 * messages to a LogoHandler on a dedicated thread, which drives one MediaPlayer onto mSurface.
 * Alongside the video, it loads the update config through the view model and stores its
 * control-center flag in ControlCenterHolder. Failed requests are retried one second apart on
 * mHandler until success or the retry limit. The page finishes itself when a CloseHomeEvent
 * arrives.
 */
package com.miui.miservice.main.update.tf;

import com.miui.miservice.R;

import android.content.Intent;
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
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import miuix.animation.Folme;
import miuix.animation.base.AnimConfig;

import com.miui.miservice.common.ui.base.BaseFragment;
import com.miui.miservice.common.utils.AppUtils;
import com.miui.miservice.common.utils.DeviceUtil;
import com.miui.miservice.common.utils.LogUtils;
import com.miui.miservice.common.utils.RegionConstants;
import com.miui.miservice.feature.update.FragmentCallback;
import com.miui.miservice.feature.update.guide.CloseHomeEvent;
import com.miui.miservice.feature.update.guide.HomeSurfaceListener;
import com.miui.miservice.feature.update.guide.ControlCenterHolder;

import com.miui.miservice.data.update.UpdateConfigData;
import com.miui.miservice.main.update.UpdateDetailActivity;
import com.miui.miservice.main.update.UpdateHomeModel;
import com.miui.miservice.main.update.UpdateHomeViewModel;

import java.lang.ref.WeakReference;

public class UpdateGuideHome125Fragment extends BaseFragment<UpdateHomeViewModel, UpdateHomeModel> implements FragmentCallback {
    public static final int MSG_PLAY_LOGO = 1;
    public static final int MSG_STOP_LOGO = 2;
    /**
     * The retry code compares against the literal 20 rather than this constant, so change both
     * together.
     */
    public static final int RETRY_COUNT = 20;
    public static final String TAG = "UpdateGuideHome125Fragm::";
    public ImageView mIvContinue;
    public ImageView mIvIcon;
    public LogoHandler mLogoHandler;
    public HandlerThread mLogoThread;
    public TextureView mLogoVideo;
    public MediaPlayer mMediaPlayer;
    public TextView mTvTitle;
    public Surface mSurface;
    /**
     * Bound to the looper of the thread that constructs the fragment. It is used only to delay
     * config retries and is cleared in onStop and onDestroy.
     */
    public Handler mHandler = new Handler();
    /**
     * 配置接口请求失败次数
     */
    public int mRetryCount = 0;
    /**
     * Set only when a non-null config arrives. While it is false, each onResume requests the
     * config again.
     */
    public boolean mIsSuccess = false;

    /**
     * Runs play and stop requests on the logo thread, holding the fragment weakly and skipping the
     * call once it is gone.
     */
    public static class LogoHandler extends Handler {
        public WeakReference<UpdateGuideHome125Fragment> fragmentRef;

        public LogoHandler(UpdateGuideHome125Fragment fragment, Looper looper) {
            super(looper);
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            UpdateGuideHome125Fragment fragment = this.fragmentRef.get();
            int what = msg.what;
            if (what == 1) {
                // A play request drops every pending message, including earlier stops, so only the
                // newest play runs.
                removeCallbacksAndMessages(null);
                if (fragment != null) {
                    fragment.playLogo();
                }
            } else if (what == 2) {
                // A play queued behind this stop (a quick resume) still runs.
                removeMessages(2);
                if (fragment != null) {
                    fragment.stopLogo();
                }
            }
        }
    }

    @Override
    public void initViewModel() {
        // Any posted CloseHomeEvent closes this page. The first config request starts here.
        this.mRxManager.onEvent(CloseHomeEvent.class, event -> onCloseHomeEvent((CloseHomeEvent) event));
        getUpdateConfigData();
    }

    private void onCloseHomeEvent(CloseHomeEvent event) {
        LogUtils.e(TAG, "关闭首页");
        finish();
    }

    @Override
    public int getLayoutId() {
        return R.layout.miui_main_fragment_update_home_125;
    }

    @Override
    public void initView() {
        this.mIvIcon = (ImageView) this.mRootView.findViewById(R.id.iv_home_icon);
        this.mIvContinue = (ImageView) this.mRootView.findViewById(R.id.iv_home_continue);
        this.mTvTitle = (TextView) this.mRootView.findViewById(R.id.tv_home_title);
        // Outside the default region the title's letter spacing is set to zero; the default region
        // keeps the layout's value.
        if (!TextUtils.equals(RegionConstants.DEFAULT_REGION, AppUtils.getRegion(getActivity()))) {
            this.mTvTitle.setLetterSpacing(0.0f);
        }
        Folme.useAt(new View[]{this.mIvContinue}).touch().handleTouchOf(this.mIvContinue, new AnimConfig[0]);
        this.mIvContinue.setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View view) {
                UpdateGuideHome125Fragment.this.onContinueClick(view);
            }
        });
        initIcon();
        // getResources() throws when the fragment is not attached, hence the guard. The " MIUI
        // 12.5" part is cut from the title, and a string without it is left whole.
        if (isAdded()) {
            this.mTvTitle.setText(getResources().getString(R.string.miui_main_update_success_title_12_5).replace(" MIUI 12.5", ""));
        }
        this.mIvIcon.post(new Runnable() {

            @Override
            public final void run() {
                UpdateGuideHome125Fragment.this.adjustTitleMargin();
            }
        });
    }

    private void adjustTitleMargin() {
        if (isAdded()) {
            ViewGroup.LayoutParams params = this.mTvTitle.getLayoutParams();
            // The top margin is screen width times 810/1080 plus a fixed offset: a 1080px-wide
            // screen gives 810 plus the dimen, truncated to int. Other layout param types are left
            // unchanged.
            if (params instanceof ConstraintLayout.LayoutParams) {
                ((ConstraintLayout.LayoutParams) params).topMargin = (int) (DeviceUtil.getScreenWidth() * 810.0f / 1080.0f + getResources().getDimensionPixelOffset(R.dimen.miui_main_ota_home_icon_margin_top));
                this.mTvTitle.setLayoutParams(params);
            }
        }
    }

    private void onContinueClick(View v) {
        switchNextFragment();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        HandlerThread handlerThread = this.mLogoThread;
        if (handlerThread != null) {
            handlerThread.quit();
        }
        LogoHandler logoHandler = this.mLogoHandler;
        if (logoHandler != null) {
            logoHandler.removeCallbacksAndMessages(null);
        }
        if (this.mMediaPlayer != null) {
            this.mMediaPlayer.release();
            this.mMediaPlayer = null;
        }
        // Pending config retries are dropped so none runs after the fragment is destroyed.
        Handler handler = this.mHandler;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        LogoHandler logoHandler = this.mLogoHandler;
        if (logoHandler != null) {
            logoHandler.sendEmptyMessage(2);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        LogoHandler logoHandler = this.mLogoHandler;
        if (logoHandler != null) {
            logoHandler.sendEmptyMessage(1);
        }
        LogUtils.d(TAG, "onResume-mIsSuccess: " + this.mIsSuccess + ", mRetryCount: " + this.mRetryCount);
        // If the config never loaded, a count that reached 20 is reset so returning to the page
        // gives a fresh round of retries, and a request is made at once.
        if (!this.mIsSuccess) {
            if (this.mRetryCount >= 20) {
                this.mRetryCount = 0;
            }
            getUpdateConfigData();
        }
    }

    private void initIcon() {
        // A separate looper thread keeps player setup and the blocking prepare() off the UI
        // thread.
        HandlerThread handlerThread = new HandlerThread("start_logo", 5);
        this.mLogoThread = handlerThread;
        handlerThread.start();
        this.mLogoHandler = new LogoHandler(this, this.mLogoThread.getLooper());
        this.mLogoVideo = (TextureView) this.mRootView.findViewById(R.id.tv_home_icon);
        this.mLogoVideo.setSurfaceTextureListener(new HomeSurfaceListener(this));
        this.mIvIcon.setVisibility(View.GONE);
        this.mIvIcon.setImageResource(R.drawable.miui_main_home_icon_stub);
        this.mLogoVideo.setVisibility(View.VISIBLE);
    }

    /**
     * Opens the detail guide fragment with an empty intent. This page stays open until it is
     * finished, for example by a CloseHomeEvent.
     */
    private void switchNextFragment() {
        LogUtils.e(TAG, "switchNextFragment");
        UpdateDetailActivity.start(getActivity(), UpdateGuideDetail125Fragment.class.getName(), new Intent());
    }

    /**
     * Runs on the logo thread. It does nothing until mSurface is set, and any failure is caught
     * and logged.
     */
    private void playLogo() {
        try {
            Uri parse = Uri.parse("android.resource://" + getActivity().getPackageName() + "/" + R.raw.miui_main_home_video);
            Surface surface = this.mSurface;
            if (surface != null && getActivity() != null) {
                if (this.mMediaPlayer == null) {
                    this.mMediaPlayer = new MediaPlayer();
                }
                if (this.mMediaPlayer.isPlaying()) {
                    stopMediaPlayer();
                }
                // reset() returns a used player to the idle state that setDataSource requires.
                this.mMediaPlayer.reset();
                this.mMediaPlayer.setDataSource(getActivity(), parse);
                this.mMediaPlayer.setSurface(this.mSurface);
                this.mMediaPlayer.setAudioStreamType(3);
                this.mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                    @Override
                    public final void onPrepared(MediaPlayer mediaPlayer) {
                        UpdateGuideHome125Fragment.this.onLogoPrepared(mediaPlayer);
                    }
                });
                // Blocks the worker thread until ready; the prepared listener then starts
                // playback.
                this.mMediaPlayer.prepare();
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "playLogo error " + e.getMessage());
            e.printStackTrace();
        }
    }

    private void onLogoPrepared(MediaPlayer mp) {
        this.mMediaPlayer.start();
    }

    /**
     * Stops playback and detaches the surface, keeping the player for the next play.
     */
    private void stopLogo() {
        try {
            if (this.mMediaPlayer != null) {
                stopMediaPlayer();
                this.mMediaPlayer.setSurface(null);
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "stopLogo error " + e.getMessage());
        }
    }

    /**
     * stop() in an invalid state such as idle throws; the exception is caught and logged so the
     * caller continues.
     */
    public final void stopMediaPlayer() {
        try {
            if (this.mMediaPlayer != null) {
                this.mMediaPlayer.stop();
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "stopMediaPlayer error " + e.getMessage());
        }
    }

    /**
     * 获取配置接口数据，成功后保存【显示控制中心】的开关配置
     */
    private void getUpdateConfigData() {
        LogUtils.d(TAG, "开始请求配置接口");
        // Skipped when the activity is gone or finishing or there is no RxManager. In that case no
        // error callback runs and no retry is scheduled until the next onResume.
        if (getActivity() != null && !getActivity().isFinishing() && this.mRxManager != null) {
            this.mRxManager.subscribe(this.mViewModel.loadUpdateConfigData(),
                    data -> onUpdateConfigLoaded((UpdateConfigData) data),
                    throwable -> onUpdateConfigError((Throwable) throwable));
        }
    }

    private void onUpdateConfigLoaded(UpdateConfigData data) {
        // A null result leaves mIsSuccess false, so the next onResume asks again.
        if (data != null) {
            this.mIsSuccess = true;
            LogUtils.d(TAG, "getUpdateConfigData success: " + data.toString());
            // Stored in a static field, so the value outlives this fragment.
            ControlCenterHolder.showControlCenter = data.getShowControlCenter();
        }
    }

    private void onUpdateConfigError(Throwable throwable) {
        LogUtils.d(TAG, "loadUpdateConfigData error!" + throwable.getMessage() + ", retry count: " + 20);
        this.mIsSuccess = false;
        // A failure seen at any count from 0 through 20 schedules one more attempt a second later;
        // a failure at 21 schedules none, ending the chain.
        if (this.mRetryCount <= 20) {
            this.mHandler.postDelayed(new Runnable() {

                @Override
                public final void run() {
                    UpdateGuideHome125Fragment.this.retryGetUpdateConfigData();
                }
            }, 1000);
        }
    }

    private void retryGetUpdateConfigData() {
        LogUtils.d(TAG, "getUpdateConfigData retry count: " + this.mRetryCount);
        getUpdateConfigData();
        // Incremented after the request is issued, not before.
        this.mRetryCount++;
    }

    @Override
    public void onStop() {
        super.onStop();
        Handler handler = this.mHandler;
        if (handler != null) {
            // Pending retries are cancelled while the page is stopped; onResume starts again if
            // the config is still missing.
            handler.removeCallbacksAndMessages(null);
        }
    }
}
