/*
 * Shows the final page of the update guide: a bundled video plays in a TextureView, and the page
 * is left through a Continue button or, in full-screen gesture mode, an upward fling on an
 * animated swipe bar. Video work runs on a dedicated HandlerThread. onResume and onPause post play
 * and stop messages to LogoHandler, which calls playLogo and stopLogo on that thread, where
 * mMediaPlayer and mSurface are used. In gesture mode, a broadcast to the system UI package is
 * sent with isEnter true on entry and false in nextStep before finish. onDestroy tears down the
 * thread, the player and the swipe animation.
 */
package com.miui.miservice.main.update.tf;

import com.miui.miservice.R;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import miuix.animation.Folme;
import miuix.animation.base.AnimConfig;

import com.miui.miservice.common.ui.base.BaseFragment;
import com.miui.miservice.common.utils.DeviceUtil;
import com.miui.miservice.common.utils.LogUtils;
import com.miui.miservice.feature.update.guide.SurfaceListener;
import com.miui.miservice.feature.update.guide.SwipeAnimListener;

import java.lang.ref.WeakReference;

public class UpdateGuideEnd125Fragment extends BaseFragment {
    public static final String ACTION_GESTUE = "com.android.systemui.fsgesture";
    public static final String EXTRA_IS_ENTER = "isEnter";
    public static final String EXTRA_NAME_TYPE_FROM = "typeFrom";
    public static final String EXTRA_VALUE_TYPE_FROM = "typefrom_provision";
    /**
     * Pixel threshold for the upward fling. onFling compares against the same value written as a
     * literal, so change both together.
     */
    public static final int FLING_MIN_DISTANCE = 50;
    /**
     * LogoHandler and the lifecycle callbacks use the literals 1 and 2 rather than these names, so
     * the values must stay as they are.
     */
    public static final int MSG_PLAY_LOGO = 1;
    public static final int MSG_STOP_LOGO = 2;
    public static final String PACKAGE_NAME_SYSEM_UI = "com.android.systemui";
    public static final long SWIPEBAR_ALPHA_DURATION = 700;
    public static final long SWIPEBAR_ANIMATION_INTERVAL = 1000;
    public static final long SWIPEBAR_TRANSLATE_DURATION = 1400;
    public static final String TAG = "UpdateGuideHome125Fragm::";
    public AnimatorSet mAnimatorSet;
    /**
     * True once the isEnter=true broadcast has been sent. nextStep checks it so the matching
     * isEnter=false broadcast goes out only when the first one did.
     */
    public boolean mGestureClosed;
    public ImageView mIvContinue;
    public ImageView mIvIcon;
    public LogoHandler mLogoHandler;
    public HandlerThread mLogoThread;
    public TextureView mLogoVideo;
    public MediaPlayer mMediaPlayer;
    /**
     * Set in clearSwipeBarAnim just before the swipe animation is cancelled, while its listeners
     * are still attached.
     */
    public boolean mIsSwipeAnimCancel;
    /**
     * Render target for the video. playLogo returns without playing while it is null.
     */
    public Surface mSurface;
    public View mSwipeBarActionView;
    public View mSwipeBarView;

    public TextView mTvDesc;

    /**
     * Runs play and stop requests on the logo thread's looper. It holds the fragment weakly so a
     * queued message does not keep a destroyed fragment alive, and it skips the call once the
     * fragment has been collected.
     */
    public static class LogoHandler extends Handler {
        public WeakReference<UpdateGuideEnd125Fragment> fragmentRef;

        public LogoHandler(UpdateGuideEnd125Fragment fragment, Looper looper) {
            super(looper);
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            UpdateGuideEnd125Fragment fragment = this.fragmentRef.get();
            int what = msg.what;
            if (what == 1) {
                // A play request drops every pending message, including stops queued before it, so
                // only the newest play runs.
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

    /**
     * Turns an upward fling on the swipe action view into nextStep.
     */
    public class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true claims the gesture at its first touch. Without it the detector gets
            // no later events and onFling never fires.
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // e1 is the down event and e2 the up event, so y shrinks when the finger moves up.
            // From y=900 to y=820 gives 80 > 50 and advances; a downward or shorter swipe does
            // nothing.
            if (e1.getY() - e2.getY() > 50.0f) {
                UpdateGuideEnd125Fragment.this.nextStep();
            }
            return false;
        }
    }

    @Override
    public void initViewModel() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.miui_main_fragment_update_end_125;
    }

    @Override
    @SuppressLint({"ClickableViewAccessibility"})
    public void initView() {
        this.mIvIcon = (ImageView) this.mRootView.findViewById(R.id.iv_end_icon);
        this.mIvContinue = (ImageView) this.mRootView.findViewById(R.id.iv_end_continue);
        this.mSwipeBarView = this.mRootView.findViewById(R.id.swipe_view);
        this.mTvDesc = (TextView) this.mRootView.findViewById(R.id.tv_end_title);
        this.mSwipeBarActionView = this.mRootView.findViewById(R.id.swipe_action_view);
        // Folme adds press feedback to the button's touches; the click listener below still
        // handles the tap itself.
        Folme.useAt(new View[]{this.mIvContinue}).touch().handleTouchOf(this.mIvContinue, new AnimConfig[0]);
        this.mIvContinue.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                UpdateGuideEnd125Fragment.this.nextStep();
            }
        });
        // Creates the logo thread and handler here, so later onResume and onPause calls have a
        // handler to post to.
        initIcon();
        // In gesture mode the button is replaced by the swipe bar. System UI is told the guide has
        // entered, and the bar's hint animation starts.
        if (DeviceUtil.isFullScreenGestureMode(getActivity())) {
            this.mIvContinue.setVisibility(View.GONE);
            this.mSwipeBarView.setVisibility(View.VISIBLE);
            this.mSwipeBarActionView.setVisibility(View.VISIBLE);
            final GestureDetector gestureDetector = new GestureDetector(getActivity(), new SwipeGestureListener());
            this.mSwipeBarActionView.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public final boolean onTouch(View view, MotionEvent motionEvent) {
                    // Every touch goes to the detector, and its result decides whether this view
                    // keeps receiving the rest of the gesture.
                    return gestureDetector.onTouchEvent(motionEvent);
                }
            });
            setGestureHomeClose(true);
            this.mGestureClosed = true;
            startSwipeBarAnim();
        }
        // Posted to the view's queue so the margin is set after this setup returns.
        this.mIvIcon.post(new Runnable() {

            @Override
            public final void run() {
                UpdateGuideEnd125Fragment.this.adjustDescMargin();
            }
        });
    }

    private void initIcon() {
        // A separate looper thread keeps MediaPlayer setup and the blocking prepare() call off the
        // UI thread.
        HandlerThread handlerThread = new HandlerThread("start_logo", 5);
        this.mLogoThread = handlerThread;
        handlerThread.start();
        this.mLogoHandler = new LogoHandler(this, this.mLogoThread.getLooper());
        this.mLogoVideo = (TextureView) this.mRootView.findViewById(R.id.tv_end_icon);
        this.mLogoVideo.setSurfaceTextureListener(new SurfaceListener(this));
        // The static image is hidden and the TextureView shown; the stub image is still set on the
        // hidden view.
        this.mIvIcon.setVisibility(View.GONE);
        this.mIvIcon.setImageResource(R.drawable.miui_main_home_icon_stub);
        this.mLogoVideo.setVisibility(View.VISIBLE);
    }

    /**
     * Sends an explicit broadcast to the system UI package, tagged as coming from provisioning.
     * isEnter is true when this page takes over gestures and false when it leaves.
     */
    public void setGestureHomeClose(boolean isEnter) {
        Intent intent = new Intent();
        intent.setPackage("com.android.systemui");
        intent.setAction(ACTION_GESTUE);
        intent.putExtra(EXTRA_NAME_TYPE_FROM, EXTRA_VALUE_TYPE_FROM);
        intent.putExtra("isEnter", isEnter);
        getActivity().sendBroadcast(intent);
    }

    private void adjustDescMargin() {
        ViewGroup.LayoutParams params = this.mTvDesc.getLayoutParams();
        // Only constraint layout params get the new margin; other types are left as they are. The
        // margin scales with screen width at 810/1080 plus a fixed offset: a 1080px-wide screen
        // gives 810 plus the dimen, a 1440px one gives 1080 plus the dimen, and the sum is
        // truncated to int.
        if (params instanceof ConstraintLayout.LayoutParams) {
            ((ConstraintLayout.LayoutParams) params).topMargin = (int) (DeviceUtil.getScreenWidth() * 810.0f / 1080.0f + getResources().getDimensionPixelOffset(R.dimen.miui_main_ota_home_icon_margin_top));
            this.mTvDesc.setLayoutParams(params);
        }
    }

    /**
     * Shared exit for the button and the swipe. It restores system gestures only if this page
     * disabled them, then finishes.
     */
    private void nextStep() {
        if (this.mGestureClosed) {
            setGestureHomeClose(false);
        }
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // In gesture mode the navigation bar is made transparent and translucent so content can
        // draw behind it.
        if (DeviceUtil.isFullScreenGestureMode(getActivity())) {
            getActivity().getWindow().setNavigationBarColor(Color.TRANSPARENT);
            getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
            getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Quitting the logo thread first drops the messages still queued on it, and clearing the
        // handler discards anything left. The player is released and nulled so later calls skip
        // it.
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
        clearSwipeBarAnim();
    }

    @Override
    public void onPause() {
        super.onPause();
        LogoHandler logoHandler = this.mLogoHandler;
        if (logoHandler != null) {
            // Posted to the logo thread, which owns the player, so this returns without waiting
            // for playback to stop.
            logoHandler.sendEmptyMessage(2);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        LogoHandler logoHandler = this.mLogoHandler;
        if (logoHandler != null) {
            // Each resume restarts the video from the beginning on the logo thread.
            logoHandler.sendEmptyMessage(1);
        }
    }

    /**
     * Runs on the logo thread and reuses a single player. Any failure, including a null activity
     * while building the URI, is caught and logged, and the video simply stays unplayed.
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
                // reset() returns a used player to the idle state, which setDataSource requires;
                // without it a second resume would throw.
                this.mMediaPlayer.reset();
                this.mMediaPlayer.setDataSource(getActivity(), parse);
                this.mMediaPlayer.setSurface(this.mSurface);
                this.mMediaPlayer.setAudioStreamType(3);
                this.mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                    @Override
                    public final void onPrepared(MediaPlayer mediaPlayer) {
                        UpdateGuideEnd125Fragment.this.onLogoPrepared(mediaPlayer);
                    }
                });
                // prepare() blocks this worker thread until the video is ready; the listener set
                // above then starts playback.
                this.mMediaPlayer.prepare();
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "playLogo error " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Starts the shared player rather than the callback argument; they are the same instance while
     * mMediaPlayer is not replaced.
     */
    private void onLogoPrepared(MediaPlayer mp) {
        this.mMediaPlayer.start();
    }

    /**
     * Stops playback and detaches the surface so the player no longer draws to the TextureView.
     * The player itself is kept for the next playLogo.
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
     * The bar moves from its default offset up to minus the swipe height over 1400 ms after a 1000
     * ms delay. The fade from 1 to 0 starts at 1700 ms and lasts 700 ms, so both end together at
     * 2400 ms.
     */
    private void startSwipeBarAnim() {
        if (this.mSwipeBarView != null) {
            int translateY = getResources().getDimensionPixelOffset(R.dimen.miui_main_ota_end_bottom_bar_swipe_height);
            int defaultTransition = getResources().getDimensionPixelOffset(R.dimen.miui_main_ota_end_bottom_bar_default_transitionY);
            ObjectAnimator translationAnim = ObjectAnimator.ofFloat(this.mSwipeBarView, "TranslationY", (float) defaultTransition, ((float) translateY) * -1.0f);
            translationAnim.setDuration(SWIPEBAR_TRANSLATE_DURATION);
            translationAnim.setStartDelay(SWIPEBAR_ANIMATION_INTERVAL);
            translationAnim.setRepeatMode(ValueAnimator.RESTART);
            translationAnim.setInterpolator(new DecelerateInterpolator());
            ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(this.mSwipeBarView, "alpha", 1.0f, 0.0f);
            alphaAnim.setDuration(SWIPEBAR_ALPHA_DURATION);
            alphaAnim.setStartDelay(1700L);
            alphaAnim.setRepeatMode(ValueAnimator.RESTART);
            this.mAnimatorSet = new AnimatorSet();
            this.mAnimatorSet.playTogether(translationAnim, alphaAnim);
            this.mAnimatorSet.start();
            this.mAnimatorSet.addListener(new SwipeAnimListener(this));
        }
    }

    /**
     * stop() throws IllegalStateException in states such as idle. That is caught and logged so
     * callers carry on; for example, stopLogo still detaches the surface.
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

    private void clearSwipeBarAnim() {
        if (this.mAnimatorSet != null) {
            LogUtils.d(TAG, "clearSwipeBarAnim");
            // The flag is set before cancel() because cancel notifies listeners synchronously, and
            // they are removed only afterwards, so they can observe it.
            this.mIsSwipeAnimCancel = true;
            this.mAnimatorSet.cancel();
            this.mAnimatorSet.removeAllListeners();
        }
    }
}
