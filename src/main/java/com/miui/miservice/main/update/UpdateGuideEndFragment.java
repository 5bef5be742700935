/*
 * Shows the final page of the update guide: a title and subtitle taken from the UpdateGuideData in
 * the activity's intent, a start button, a learn-more button shown only under the listed
 * conditions, and a logo. In dark mode the logo is a static image; otherwise a bundled video plays
 * through MediaPlayer onto a TextureView surface. Playback runs on a dedicated HandlerThread:
 * onResume posts MSG_PLAY_LOGO and onPause posts MSG_STOP_LOGO to UpdateGuideEndHandler, which
 * calls playLogo or stopLogo on that thread. onDestroy stops the thread and releases the player.
 */
package com.miui.miservice.main.update;

import com.miui.miservice.R;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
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

import com.navigation.core.router.Router;
import com.miui.miservice.common.ui.base.BaseFragment;
import com.miui.miservice.common.utils.AppUtils;
import com.miui.miservice.common.utils.DeviceUtil;
import com.miui.miservice.common.utils.LogUtils;
import com.miui.miservice.common.utils.RegionConstants;
import com.support.app.main.update.FragmentSurfaceTextureListener;
import app.core.service.main.page.track.OtaTracker;
import com.app.service.stats.StatisticsUtils;

import com.miui.miservice.data.update.UpdateGuideData;

import java.lang.ref.WeakReference;

public class UpdateGuideEndFragment extends BaseFragment {

    public static final String TAG = "MiSrv:UpdateGuideDetailFragment";
    /**
     * MSG_PLAY_LOGO is sent from onResume and MSG_STOP_LOGO from onPause.
     */
    public static final int MSG_PLAY_LOGO = 1;
    public static final int MSG_STOP_LOGO = 2;

    public TextureView mLogoVideo;
    public ImageView mIvIcon;
    /**
     * playLogo returns early while this is null, so no video plays until a surface has been
     * provided.
     */
    public Surface mSurface;
    /**
     * This thread owns the handler's looper, so player setup, including the blocking prepare(),
     * runs off the main thread.
     */
    public HandlerThread mLogoThread;
    public UpdateGuideEndHandler mLogoHandler;
    public MediaPlayer mMediaPlayer;
    public TextView mTvTitle;
    public TextView mTvSubTitle;
    public Button mBtLearnMore;

    public static class UpdateGuideEndHandler extends Handler {
        public WeakReference<UpdateGuideEndFragment> fragmentRef;

        public UpdateGuideEndHandler(UpdateGuideEndFragment fragment, Looper looper) {
            super(looper);
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final UpdateGuideEndFragment fragment = fragmentRef.get();
            switch (msg.what) {
                case MSG_PLAY_LOGO:
                    // Clears every message still waiting behind this one, so a burst of queued
                    // resume and pause messages collapses into this single play.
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
                default:
                    break;
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.miui_main_fragment_update_end;
    }

    @Override
    public void initView() {
        mIvIcon = mRootView.findViewById(R.id.iv_home_icon);
        // Both buttons record an event, call Router.beforeLeave, pass OtaTracker a click type (1
        // here, 0 for learn more), navigate, and then close this page.
        mRootView.findViewById(R.id.bt_end_start).setOnClickListener((v) -> {
            StatisticsUtils.trackEvent("ota_end_start_button", null);
            Router.beforeLeave(getActivity());
            OtaTracker.Holder.INSTANCE.setClickType(1);
            OtaTracker.Holder.INSTANCE.navigate(getActivity());
            finish();
        });
        mTvTitle = mRootView.findViewById(R.id.tv_end_title);
        mTvSubTitle = mRootView.findViewById(R.id.tv_end_sub_title);
        mBtLearnMore = mRootView.findViewById(R.id.bt_end_learn_more);
        refreshData();
        initIcon();
    }

    @Override
    public void initViewModel() {
    }

    private void refreshData() {
        if (getActivity() == null) {
            return;
        }
        // If the intent has no data extra, the texts and the learn-more button keep their state
        // from the layout.
        if (getActivity().getIntent() != null && getActivity().getIntent().getParcelableExtra("param_update_data") != null) {
            UpdateGuideData data = getActivity().getIntent().getParcelableExtra("param_update_data");
            LogUtils.debug(TAG, "guide data: " + data.toString());
            mTvTitle.setText(data.getCoverTitle());
            mTvSubTitle.setText(data.getCoverSubTitle());
            // The learn-more button is shown only when the app region equals
            // RegionConstants.DEFAULT_REGION and the data has a more link; in every other case it
            // is hidden.
            if (TextUtils.equals(RegionConstants.DEFAULT_REGION, AppUtils.getRegion(getActivity().getApplicationContext()))) {
                if (data.hasMoreLink()) {
                    mBtLearnMore.setVisibility(View.VISIBLE);
                    mBtLearnMore.setOnClickListener((v) -> {
                        Router.beforeLeave(getActivity());
                        Router.openLink(getActivity(), data.getKnowMoreLink());
                        StatisticsUtils.trackEvent("ota_end_learn_more_button", null);
                        OtaTracker.Holder.INSTANCE.setClickType(0);
                        OtaTracker.Holder.INSTANCE.navigate(getActivity());
                        finish();
                    });
                } else {
                    mBtLearnMore.setVisibility(View.GONE);
                }
            } else {
                mBtLearnMore.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 首页logo Icon初始化，黑夜模式下使用本地图片，否则播放本地视频
     */
    private void initIcon() {
        // The thread must be started before getLooper() is read, because the handler is bound to
        // that looper.
        mLogoThread = new HandlerThread("start_logo", 5);
        mLogoThread.start();
        mLogoHandler = new UpdateGuideEndHandler(this, mLogoThread.getLooper());

        mLogoVideo = mRootView.findViewById(R.id.tv_home_icon);
        // The surface listener is registered in both modes, even though the TextureView is hidden
        // in dark mode.
        mLogoVideo.setSurfaceTextureListener(new FragmentSurfaceTextureListener(this));

        if (DeviceUtil.isDarkMode(getActivity())) {
            // 如果是黑夜模式
            mIvIcon.setVisibility(View.VISIBLE);
            mIvIcon.setImageResource(R.drawable.miui_main_home_icon_dark);
            mLogoVideo.setVisibility(View.GONE);
        } else {
            // 当前是日光模式，使用视频
            mIvIcon.setVisibility(View.GONE);
            mIvIcon.setImageResource(R.drawable.miui_main_home_icon_stub);
            mLogoVideo.setVisibility(View.VISIBLE);
        }
    }

    private void playLogo() {
        try {
            // Points at the raw video resource inside this app's own package.
            Uri uri = Uri.parse("android.resource://" + getActivity().getPackageName() + "/" + R.raw.miui_main_home_video);
            if (mSurface == null || getActivity() == null) {
                return;
            }
            if (mMediaPlayer == null) {
                mMediaPlayer = new MediaPlayer();
            }
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
            }
            // reset() returns the player to the idle state that setDataSource requires, so one
            // player can be reused on every resume.
            mMediaPlayer.reset();
            mMediaPlayer.setDataSource(getActivity(), uri);
            mMediaPlayer.setSurface(mSurface);
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // prepare() blocks on the logo thread; when it completes, this listener starts
            // playback.
            mMediaPlayer.setOnPreparedListener(mp -> {
                mMediaPlayer.start();
            });
            mMediaPlayer.prepare();
        } catch (Exception e) {
            LogUtils.info(TAG, "playLogo error " + e.getMessage());
            e.printStackTrace();
        }
    }

    private void stopLogo() {
        try {
            if (mMediaPlayer != null) {
                mMediaPlayer.stop();
                // Detaches the surface but keeps the player for the next play; it is released only
                // in onDestroy.
                mMediaPlayer.setSurface(null);
            }
        } catch (Exception e) {
            LogUtils.info(TAG, "stopLogo error " + e.getMessage());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setThemeRes(R.style.MainTheme_DayNight);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Quitting the looper stops message handling, and the pending messages are also cleared
        // before the player is released.
        if (mLogoThread != null) {
            mLogoThread.quit();
        }

        if (mLogoHandler != null) {
            mLogoHandler.removeCallbacksAndMessages(null);
        }
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            // Setting the field to null makes a later playLogo call create a fresh player instead
            // of using a released one.
            mMediaPlayer = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mLogoHandler != null) {
            // mLogoHandler is null until initView has run, so pause and resume before that do
            // nothing.
            mLogoHandler.sendEmptyMessage(MSG_STOP_LOGO);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mLogoHandler != null) {
            mLogoHandler.sendEmptyMessage(MSG_PLAY_LOGO);
        }
    }
}
