/*
 * Tests the update guide flow. A deep link opens the home page, which loads its config and
 * continues to the detail pages; it finishes when a CloseHomeEvent arrives. The detail pages step
 * forward and back, and past the last page they start the end page, post CloseHomeEvent and apply
 * the chosen notification sound. The end page depends on navigation_mode: gesture mode shows a
 * swipe bar and broadcasts enter and leave, while button mode closes on continue. Leaving the end
 * page releases its logo player. ControlCenterHolder's static fields and the setting are shared,
 * so reset() clears them after each test.
 */
package com.miui.miservice.main.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;

import com.miui.miservice.BackendRule;
import com.miui.miservice.R;
import com.miui.miservice.Rx;
import com.miui.miservice.Screens;
import com.miui.miservice.feature.update.guide.CloseHomeEvent;
import com.miui.miservice.feature.update.guide.ControlCenterHolder;
import com.miui.miservice.main.update.tf.UpdateGuideDetail125Fragment;
import com.miui.miservice.main.update.tf.UpdateGuideEnd125Fragment;
import com.miui.miservice.main.update.tf.UpdateGuideHome125Fragment;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowChoreographer;

import java.util.ArrayList;
import java.util.List;

import lib.service.module.common.mvvm.rx.RxBus;
import io.reactivex.disposables.Disposable;

@RunWith(RobolectricTestRunner.class)
public class UpdateGuide125Test {
    @Rule
    public BackendRule backend = new BackendRule();
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Static holder fields and the secure setting outlive a test, so they are put back here so
     * that later tests start from the defaults.
     */
    @After
    public void reset() {
        ControlCenterHolder.showControlCenter = null;
        ControlCenterHolder.ringPath = null;
        Settings.Secure.putInt(app.getContentResolver(), "navigation_mode", 0);
    }

    @Test
    public void theHomeLoadsTheConfigOpensTheNativePagesAndClosesWhenTheyEnd() throws Exception {
        // The deep link carries param_res_id; loading the config sets showControlCenter to "1"
        // asynchronously.
        UpdateGuideActivity activity = Screens.start(new Intent(Intent.ACTION_VIEW,
                Uri.parse("miservice://service.example/update?param_res_id=100")));
        UpdateGuideHome125Fragment home = (UpdateGuideHome125Fragment) activity.mFragment;
        Rx.waitUntil(() -> "1".equals(ControlCenterHolder.showControlCenter));

        home.mIvContinue.performClick();
        assertEquals(UpdateGuideDetail125Fragment.class.getName(), Screens.next(activity).getStringExtra("fragmentName"));
        // A CloseHomeEvent on the global bus makes the home page finish.
        RxBus.Holder.INSTANCE.post(new CloseHomeEvent());
        Rx.waitUntil(activity::isFinishing);
    }

    /**
     * Starts UpdateDetailActivity from a plain activity through its static start, then launches
     * the captured intent and returns the detail fragment.
     */
    private UpdateGuideDetail125Fragment detail() {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        UpdateDetailActivity.start(home, UpdateGuideDetail125Fragment.class.getName(), new Intent());
        return (UpdateGuideDetail125Fragment) ((UpdateDetailActivity) Screens.start(Screens.next(home))).mFragment;
    }

    @Test
    public void theNativePagesContinueToTheEndPageKeepingTheChosenSound() throws Exception {
        UpdateGuideDetail125Fragment detail = detail();
        assertEquals(3, detail.mTotalCount);
        assertTrue(Screens.texts(detail.mRootView).contains("Control centre"));
        List<Object> posted = new ArrayList<>();
        // The subscription records CloseHomeEvents and is disposed at the end so that it does not
        // outlive the test.
        Disposable closes = RxBus.Holder.INSTANCE.toObservable(CloseHomeEvent.class).subscribe(posted::add);
        // The chosen sound path should end up in Settings.System.NOTIFICATION_SOUND once the pages
        // are done.
        ControlCenterHolder.ringPath = "content://settings/system/notification_sound_cache";

        // Trace with 3 pages: continue moves to index 1 and back returns to 0; then continue moves
        // to 1 and to 2, and the third continue passes the last page and opens the end page.
        View next = detail.mRootView.findViewById(R.id.view_detail_continue);
        next.performClick();
        assertEquals(1, detail.mCurrentIndex);
        detail.mRootView.findViewById(R.id.view_detail_back).performClick();
        assertEquals(0, detail.mCurrentIndex);
        for (int i = 0; i < 3; i++) {
            next.performClick();
        }

        assertEquals(UpdateEnd125Activity.class.getName(), Screens.next(detail.getActivity()).getComponent().getClassName());
        assertEquals(1, posted.size());
        Rx.waitUntil(() -> ControlCenterHolder.ringPath.equals(
                Settings.System.getString(app.getContentResolver(), Settings.System.NOTIFICATION_SOUND)));
        closes.dispose();
    }

    @Test
    public void backOnTheFirstNativePageLeaves() {
        UpdateGuideDetail125Fragment detail = detail();
        // Back at index 0 has no earlier page to show, so the activity finishes.
        detail.mRootView.findViewById(R.id.view_detail_back).performClick();
        assertTrue(detail.getActivity().isFinishing());
    }

    @Test
    public void inGestureNavigationTheEndPageShowsTheSwipeBarAndTellsSystemUiOnEnterAndLeave() {
        // Navigation mode 2 is gesture navigation, which shows the swipe bar in place of the
        // continue button.
        Settings.Secure.putInt(app.getContentResolver(), "navigation_mode", 2);
        ShadowChoreographer.setPaused(true); // frames wait for the clock: the hint loops until the page leaves
        UpdateEnd125Activity activity = Screens.start(new Intent(app, UpdateEnd125Activity.class));
        UpdateGuideEnd125Fragment end = (UpdateGuideEnd125Fragment) activity.mFragment;

        assertEquals(View.VISIBLE, end.mSwipeBarView.getVisibility());
        assertEquals(View.GONE, end.mIvContinue.getVisibility());
        // Opening the end page sends the gesture broadcast with EXTRA_IS_ENTER true as the first
        // broadcast.
        Intent enter = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals(UpdateGuideEnd125Fragment.ACTION_GESTUE, enter.getAction());
        assertTrue(enter.getBooleanExtra(UpdateGuideEnd125Fragment.EXTRA_IS_ENTER, false));

        // An upward fling (y from 400 to 300, velocity -2000) closes the page, and the second
        // broadcast carries EXTRA_IS_ENTER false.
        end.new SwipeGestureListener().onFling(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 400, 0),
                MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 100, 300, 0), 0, -2000);
        assertTrue(activity.isFinishing());
        Intent leave = shadowOf(app).getBroadcastIntents().get(1);
        assertFalse(leave.getBooleanExtra(UpdateGuideEnd125Fragment.EXTRA_IS_ENTER, true));
    }

    @Test
    public void leavingTheEndPageReleasesItsLogoPlayer() {
        ActivityController<UpdateEnd125Activity> page = Robolectric.buildActivity(UpdateEnd125Activity.class,
                new Intent(app, UpdateEnd125Activity.class)).setup();
        UpdateGuideEnd125Fragment end = (UpdateGuideEnd125Fragment) page.get().mFragment;
        // Making the surface available sets the player up on mLogoThread, so that thread's looper
        // is idled before mMediaPlayer is read.
        end.mLogoVideo.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 160, 160);
        shadowOf(end.mLogoThread.getLooper()).idle();
        MediaPlayer player = end.mMediaPlayer;

        // Driving the lifecycle to destroy leaves the player in the END state, that is, released.
        page.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }

    @Test
    public void withNavigationButtonsTheEndPageClosesOnContinue() {
        UpdateEnd125Activity activity = Screens.start(new Intent(app, UpdateEnd125Activity.class));
        UpdateGuideEnd125Fragment end = (UpdateGuideEnd125Fragment) activity.mFragment;
        // With navigation_mode at 0 the swipe bar is hidden; continue finishes the page, and
        // mGestureClosed stays false because no gesture closed it.
        assertEquals(View.GONE, end.mSwipeBarView.getVisibility());
        end.mIvContinue.performClick();
        assertTrue(activity.isFinishing());
        assertFalse(end.mGestureClosed);
    }
}
