/*
 * Turns an activity's content into a tablet floating window and runs its enter, drag-to-dismiss,
 * tap-outside and finish animations. wrapInFloatingContainer inflates the floating layout and
 * wraps the content view in a rounded frame. bindFloatingViews then finds the handle, dim overlay,
 * floating view and root, installs touch handling and posts the enter animation. Dismiss and
 * restore both go through playFloatingAnim, which moves the content's translationY and the
 * overlay's alpha with Folme. A FloatingAnimTransitionListener reports the end back to
 * onTransitionEnd, which finishes the activity or reports a restore. floatingEnabled, touchEnabled
 * and animating are shared state read on all these paths, and the callbacks can veto a dismissal.
 */
package miuix.appcompat.app.floatingactivity.helper;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import java.lang.ref.WeakReference;
import java.util.Collection;

import miuix.animation.Folme;
import miuix.animation.base.AnimConfig;
import miuix.animation.controller.AnimState;
import miuix.animation.listener.TransitionListener;
import miuix.animation.listener.UpdateInfo;
import miuix.animation.property.ViewProperty;
import miuix.appcompat.R;
import miuix.appcompat.app.AppCompatActivity;
import miuix.appcompat.app.floatingactivity.FloatingAnimHelper;
import miuix.appcompat.app.floatingactivity.FloatingSwitcherAnimHelper;
import miuix.appcompat.app.floatingactivity.OnFloatingActivityCallback;
import miuix.appcompat.app.floatingactivity.OnFloatingCallback;
import miuix.appcompat.app.floatingactivity.SplitUtils;
import miuix.appcompat.widget.dialoganim.DimAnimator;
import miuix.internal.util.AttributeResolver;
import miuix.internal.util.ViewUtils;
import miuix.internal.widget.RoundFrameLayout;

/**
 * 平板端浮窗 Helper 的抽象基类，封装平板浮窗的公共逻辑。
 */
public abstract class TabletFloatingActivityHelper extends BaseFloatingActivityHelper {

    /**
     * State names given to each AnimState; onTransitionEnd compares the finished tag against them
     * to choose between finishing the activity and reporting a restore.
     */
    private static final String INIT = "init";
    private static final String DISMISS = "dismiss";
    /**
     * Overlay alpha when the dim is fully shown; dragging scales it linearly toward 0, and the
     * restore animation returns it here.
     */
    private static final float DIM_ALPHA = 0.3f;

    // 回调
    public OnFloatingCallback floatingCallback;
    /**
     * Consulted by the tap-outside handler before floatingCallback; if it intercepts, the window
     * springs back instead of dismissing.
     */
    public OnFloatingActivityCallback activityCallback;

    // 视图引用
    public View dragHandle;
    public View floatingView;
    public View contentView;
    public View overlayBackground;
    public View rootView;
    public AppCompatActivity activity;
    public RoundFrameLayout roundLayout;
    public GestureDetector gestureDetector;

    // 拖拽状态
    public float dismissOffset;
    public boolean touchEnabled = true;
    /**
     * Raw Y at ACTION_DOWN; the release decision measures from here, not from the accumulated
     * dragOffset.
     */
    public float touchDownY;
    public float lastRawY;
    public float cornerRadius;
    /**
     * Accumulated drag distance, reset on each ACTION_DOWN and grown by each move's delta.
     */
    public float dragOffset;
    /**
     * Built in wrapInFloatingContainer and returned by getLayoutParams; stays null until the wrap
     * runs.
     */
    public ViewGroup.LayoutParams layoutParams;

    /**
     * Main-thread handler that runs the delayed FinishFloatingActivityDelegate posted by
     * finishFloating.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Set by playFloatingAnim and cleared in onTransitionEnd; while set, further dismiss requests
     * are dropped but a restore may still start.
     */
    public boolean animating = false;
    public boolean floatingEnabled = true;
    public boolean borderEnabled = true;
    /**
     * Resolved once from the theme and used as the floating view's background, because
     * bindFloatingViews replaces the window's own background with a transparent one.
     */
    public final Drawable windowBackground;

    public TabletFloatingActivityHelper(AppCompatActivity activity) {
        this.activity = activity;
        windowBackground = AttributeResolver.resolveDrawable(activity, android.R.attr.windowBackground);
    }

    // ======================== 视图绑定 ========================

    /**
     * 绑定浮窗视图，设置触摸监听等。
     */
    @Override
    public void bindFloatingViews(View parent, boolean floatingMode) {
        // Each lookup result is used without a null check, so parent must hold all four views.
        dragHandle = parent.findViewById(R.id.sliding_drawer_handle);
        overlayBackground = parent.findViewById(R.id.action_bar_overlay_bg);
        // The overlay starts at full dim; the enter animation and the drag handler adjust it from
        // here.
        overlayBackground.setAlpha(DIM_ALPHA);
        floatingView = parent.findViewById(R.id.action_bar_overlay_layout);
        rootView = parent.findViewById(R.id.action_bar_overlay_floating_root);
        // Stored before the enter post and the handle visibility check below, both of which read
        // the field.
        floatingEnabled = floatingMode;

        // 点击浮窗外部区域时关闭浮窗
        gestureDetector = new GestureDetector(parent.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent event) {
                if (touchEnabled) {
                    // computeDismissOffset must run before playFloatingAnim, which reads
                    // dismissOffset as the dismiss distance.
                    notifyFloatingStart();
                    computeDismissOffset();
                    notifyFloatingShow();
                    // The same code 2 is passed both as the interceptDismiss argument and as the
                    // animation key.
                    if (activityCallback != null && activityCallback.interceptDismiss(2)) {
                        playFloatingAnim(false, 2);
                    } else {
                        playFloatingAnim(floatingCallback == null || !floatingCallback.interceptDismiss(2), 2);
                    }
                }
                return true;
            }
        });
        // Returning true keeps rootView receiving the whole gesture, so the detector sees the up
        // event it needs for onSingleTapUp.
        rootView.setOnTouchListener((view, event) -> {
            gestureDetector.onTouchEvent(event);
            return true;
        });

        // 拖动把手下拉关闭浮窗
        dragHandle.setOnTouchListener((view, event) -> {
            if (touchEnabled) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (floatingCallback != null) {
                            floatingCallback.onDragStart();
                        }
                        // The last position and the offset are reset so each drag starts from
                        // zero; dismissOffset is refreshed because the move step divides by it.
                        touchDownY = event.getRawY();
                        lastRawY = touchDownY;
                        dragOffset = 0f;
                        computeDismissOffset();
                        break;
                    case MotionEvent.ACTION_UP: {
                        // Release decision: moving more than half the floating view's height below
                        // the down point dismisses. With a height of 800, a release 401 px lower
                        // dismisses and 400 px springs back.
                        float distance = event.getRawY() - touchDownY;
                        if (distance > floatingView.getHeight() * 0.5f) {
                            notifyFloatingStart();
                            // If floatingCallback intercepts dismissal, the content is animated
                            // back to its start instead.
                            playFloatingAnim(floatingCallback == null || !floatingCallback.interceptDismiss(1), 1);
                        } else {
                            playFloatingAnim(false, 1);
                        }
                        break;
                    }
                    case MotionEvent.ACTION_MOVE: {
                        float rawY = event.getRawY();
                        // Adds this move's delta to the running offset; for example, from 100
                        // moving from raw 500 to 530 gives 130.
                        dragOffset = rawY - lastRawY + dragOffset;
                        // Content never moves above its start; after an upward drag the offset
                        // stays negative until the finger returns below the start point.
                        if (dragOffset >= 0f) {
                            getContentTargetView().setTranslationY(dragOffset);
                            // Progress is clamped to 0..1; with dismissOffset 800 and dragOffset
                            // 200 it is 0.25, giving overlay alpha 0.75 × 0.3 = 0.225.
                            float progress = Math.max(0f, Math.min(dragOffset / dismissOffset, 1f));
                            overlayBackground.setAlpha((1f - progress) * DIM_ALPHA);
                        }
                        lastRawY = rawY;
                        break;
                    }
                    case MotionEvent.ACTION_CANCEL:
                        // Another view took the touch: the content and dim go back.
                        playFloatingAnim(false, 1);
                        break;
                    default:
                        break;
                }
            }
            return true;
        });

        // 入场动画：从屏幕底部移入，同时显示蒙层
        floatingView.post(() -> {
            boolean playEnter = floatingEnabled
                    && (floatingCallback == null || floatingCallback.shouldPlayEnterAnim());
            if (playEnter) {
                if (floatingCallback != null) {
                    floatingCallback.onEnterAnimStart(activity);
                }
                View target = getContentTargetView();
                int height = target.getHeight();
                // Starts the content just below the root's bottom edge: with a root of 1000 and a
                // target of 600, (1000 − 600) / 2 + 600 = 800.
                int offset = (rootView.getHeight() - target.getHeight()) / 2 + height;
                Folme.useAt(target).state().setTo(ViewProperty.TRANSLATION_Y, offset)
                        .to(ViewProperty.TRANSLATION_Y, 0, FloatingSwitcherAnimHelper.obtainAnimConfig(1, null));
                DimAnimator.animateShow(overlayBackground);
            }
        });

        // With a transparent window, only the dim overlay and the floating view's own background
        // are drawn.
        activity.getWindow().setBackgroundDrawableResource(R.color.miuix_appcompat_transparent);
        // In non-floating night mode the floating view gets a solid black background; otherwise it
        // uses the theme background captured in the constructor.
        if (!floatingEnabled && ViewUtils.isNightMode(activity)) {
            floatingView.setBackground(new ColorDrawable(Color.BLACK));
        } else {
            floatingView.setBackground(windowBackground);
        }
        // The handle shows only when touch and floating mode are both on; updateFloatingMode and
        // setTouchEnabled repeat this rule.
        if (touchEnabled && floatingEnabled) {
            dragHandle.setVisibility(View.VISIBLE);
        } else {
            dragHandle.setVisibility(View.GONE);
        }
    }

    /**
     * 将 Activity 的 contentView 包装进浮窗容器。
     */
    @Override
    public ViewGroup wrapInFloatingContainer(View view, boolean floatingMode) {
        // The inflated template supplies the handle and the layout params; its overlay layout is
        // then replaced by the rounded frame built below.
        ViewGroup container = (ViewGroup) View.inflate(activity, R.layout.miuix_appcompat_screen_floating_window, null);
        View overlayLayout = container.findViewById(R.id.action_bar_overlay_layout);
        View handle = container.findViewById(R.id.sliding_drawer_handle);
        // The handle moves from the template into the content view. If view is not a ViewGroup,
        // the handle is detached and not re-added anywhere.
        if (handle != null && handle.getParent() instanceof ViewGroup) {
            ((ViewGroup) handle.getParent()).removeView(handle);
        }
        if (view instanceof ViewGroup) {
            ((ViewGroup) view).addView(handle);
        }
        ViewGroup.LayoutParams params = overlayLayout.getLayoutParams();
        // Width and height are overwritten by both branches below, so from the template only the
        // frame-layout type and Gravity.CENTER carry over.
        layoutParams = new FrameLayout.LayoutParams(params.width, params.height, Gravity.CENTER);
        if (!floatingMode) {
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        container.removeView(overlayLayout);
        // A view may have only one parent, so addView below would throw if view were still
        // attached elsewhere.
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
        cornerRadius = activity.getResources().getDimensionPixelSize(
                R.dimen.miuix_appcompat_floating_window_background_radius);
        roundLayout = new RoundFrameLayout(activity);
        roundLayout.setLayoutParams(layoutParams);
        roundLayout.addView(view);
        // Corners are rounded only in floating mode; full screen uses radius 0.
        roundLayout.setRadius(floatingMode ? cornerRadius : 0f);
        applyFloatingBorder(roundLayout);
        // Reads the field's current value (true by default), not the floatingMode argument.
        if (floatingEnabled) {
            // 先隐藏，延迟后恢复原透明度
            final float alpha = roundLayout.getAlpha();
            roundLayout.setAlpha(0f);
            // Keeps the frame invisible for the first 90 ms, then restores the alpha it had
            // before.
            roundLayout.postDelayed(() -> roundLayout.setAlpha(alpha), 90);
        }
        container.addView(roundLayout);
        // From now on getContentTargetView returns the rounded frame, so drag and dismiss move it
        // rather than floatingView.
        contentView = roundLayout;
        return container;
    }

    // ======================== 切换动画 ========================

    /**
     * 浮窗向一侧滑出。
     */
    @Override
    public void animateSlideOut() {
        if (floatingEnabled) {
            View view = floatingView;
            // Moves the floating view 200 px left; animateSlideIn is the reverse move and starts
            // from that same offset.
            AnimState state = new AnimState().add(ViewProperty.TRANSLATION_X, -200.0);
            Folme.useAt(view).state().to(state, FloatingSwitcherAnimHelper.obtainAnimConfig(0, null));
        }
    }

    /**
     * 入场动画，视图尚未附加到窗口时延后执行。
     */
    @Override
    public void playFloatingEnter() {
        if (floatingEnabled) {
            final View view = floatingView;
            // The enter animation starts now if the view is attached; otherwise it is posted to
            // the view and runs later.
            if (view.isAttachedToWindow()) {
                FloatingSwitcherAnimHelper.startEnterAnim(view, null);
            } else {
                view.post(() -> FloatingSwitcherAnimHelper.startEnterAnim(view, null));
            }
        }
    }

    /**
     * 浮窗从一侧滑回原位。
     */
    @Override
    public void animateSlideIn() {
        if (floatingEnabled) {
            View view = floatingView;
            AnimState state = new AnimState().add((Object) ViewProperty.TRANSLATION_X, (double) 0);
            // Snaps to −200 before animating to 0, so the slide-in always starts from the
            // slide-out position.
            Folme.useAt(view).state().setTo(ViewProperty.TRANSLATION_X, -200)
                    .to(state, FloatingSwitcherAnimHelper.obtainAnimConfig(0, null));
        }
    }

    // ======================== 钩子方法 ========================

    /**
     * 浮窗状态变化回调。
     */
    public final void onFloatingStateChanged(int newState) {
    }

    /**
     * Hook called after the non-floating branch of finishFloating and at the end of
     * finishWithAnimation; empty here, so subclasses may override it.
     */
    public void onFloatingFinished() {
    }

    /**
     * Called by the transition listener once a dismiss animation passes 60% of its distance.
     */
    public void notifyThresholdReached() {
        if (floatingCallback != null) {
            floatingCallback.onDismissThresholdReached();
        }
    }

    // ======================== 模板方法（公共逻辑） ========================

    public final View getContentTargetView() {
        // Falls back to floatingView when wrapInFloatingContainer has not yet set contentView.
        return contentView == null ? floatingView : contentView;
    }

    /**
     * 更新浮窗模式（圆角、border、背景等）。
     */
    @Override
    public void updateFloatingMode(boolean floatingMode) {
        // Set first because applyFloatingBorder and the handle visibility check below read the
        // field.
        floatingEnabled = floatingMode;

        if (!SplitUtils.isIntentFromSplit(activity.getIntent())) {
            Activity activity = this.activity;
            // Activity.setTranslucent is public API from Android R onward, hence the version
            // check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                activity.setTranslucent(true);
            }
        }

        // Each view is null-checked here, so this method may run before the views are bound or
        // wrapped.
        if (roundLayout != null) {
            cornerRadius = this.activity.getResources().getDimensionPixelSize(
                    R.dimen.miuix_appcompat_floating_window_background_radius);
            roundLayout.setRadius(floatingMode ? cornerRadius : 0);
            applyFloatingBorder(roundLayout);
        }

        if (floatingView != null) {
            if (!floatingMode && ViewUtils.isNightMode(activity)) {
                floatingView.setBackground(new ColorDrawable(Color.BLACK));
            } else {
                floatingView.setBackground(windowBackground);
            }
        }
        if (dragHandle != null) {
            if (touchEnabled && floatingEnabled) {
                dragHandle.setVisibility(View.VISIBLE);
            } else {
                dragHandle.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 获取 floatingView。
     */
    @Override
    public View getFloatingView() {
        return floatingView;
    }

    /**
     * 设置触摸使能。
     */
    @Override
    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
        // Unlike updateFloatingMode, dragHandle is not null-checked here, so bindFloatingViews
        // must have run first.
        if (touchEnabled && floatingEnabled) {
            dragHandle.setVisibility(View.VISIBLE);
        } else {
            dragHandle.setVisibility(View.GONE);
        }
    }

    @Override
    public void setFloatingCallback(OnFloatingCallback callback) {
        this.floatingCallback = callback;
    }

    /**
     * 触发关闭浮窗
     *
     * @return 是否已处理
     */
    @Override
    public boolean finishFloating() {
        // Under activity transitions, the delegate finishes at once and overrides the window
        // transition.
        if (FloatingAnimHelper.useActivityTransition) {
            new FinishFloatingActivityDelegate(this, activity).finishActivity(true);
            return true;
        }
        if (floatingEnabled) {
            notifyFloatingStart();
            // In floating mode the finish waits 110 ms; run() then calls finishActivity(false), so
            // no transition override is applied on this path.
            handler.postDelayed(new FinishFloatingActivityDelegate(this, activity), 110);
        } else {
            // 悬浮窗模式已经关了，此处应该表现为普通模式下的退场动画，而非浮窗退场
            activity.realFinish();
            onFloatingFinished();
        }
        return true;
    }

    /**
     * 关闭浮窗，必要时播放退场动画
     *
     * @return 是否已处理
     */
    @Override
    public boolean finishWithAnimation() {
        // The start notice is sent only for floating windows not using activity transitions.
        if (floatingEnabled && !FloatingAnimHelper.useActivityTransition) {
            notifyFloatingStart();
        }
        // When floating animation is off, the activity finishes directly. A window transition is
        // chosen only under activity transitions, picked by floating-window mode, auto DPI and
        // orientation.
        if (!canUseFloatingAnim()) {
            // 不支持悬浮窗动画，按普通模式的退场动画关闭
            activity.realFinish();
            if (FloatingAnimHelper.useActivityTransition) {
                if (activity.isInFloatingWindowMode()) {
                    if (FloatingAnimHelper.isAutoDpi(activity)) {
                        if (FloatingAnimHelper.isPortrait(activity)) {
                            activity.overridePendingTransition(
                                    R.anim.miuix_appcompat_floating_window_enter_anim_auto_dpi,
                                    R.anim.miuix_appcompat_floating_window_exit_anim_auto_dpi);
                        } else {
                            activity.overridePendingTransition(
                                    R.anim.miuix_appcompat_floating_window_enter_anim_auto_dpi_land,
                                    R.anim.miuix_appcompat_floating_window_exit_anim_auto_dpi_land);
                        }
                    } else if (FloatingAnimHelper.isPortrait(activity)) {
                        activity.overridePendingTransition(R.anim.miuix_appcompat_floating_window_enter_anim,
                                R.anim.miuix_appcompat_floating_window_exit_anim);
                    } else {
                        activity.overridePendingTransition(R.anim.miuix_appcompat_floating_window_enter_anim_land,
                                R.anim.miuix_appcompat_floating_window_exit_anim_land);
                    }
                } else {
                    activity.overridePendingTransition(R.anim.miuix_appcompat_floating_window_anim_in_full_screen,
                            R.anim.miuix_appcompat_floating_window_anim_out_full_screen);
                }
            }
        } else if (!animating) {
            computeDismissOffset();
            notifyFloatingShow();
            playFloatingAnim(true, 4);
        }
        // Runs on every path, including before the animated finish has completed.
        onFloatingFinished();
        return true;
    }

    // ======================== 内部实现 ========================

    /**
     * 浮窗模式且使能 border 时，按主题中的颜色设置浮窗描边，否则去掉描边。
     *
     * @param layout roundLayout
     */
    public final void applyFloatingBorder(@NonNull RoundFrameLayout layout) {
        if (floatingEnabled && borderEnabled) {
            float borderWidth = activity.getResources().getDimensionPixelSize(
                    R.dimen.miuix_appcompat_floating_window_background_border_width);
            Context context = activity;
            TypedValue value = AttributeResolver.getTypedValue(context);
            Integer borderColor;
            // The theme attribute may point to a color resource, which is loaded by id, or hold an
            // inline color int, which is read from data.
            if (context.getTheme().resolveAttribute(R.attr.miuixAppcompatFloatingWindowBorderColor, value, true)) {
                if (value.resourceId > 0) {
                    borderColor = context.getResources().getColor(value.resourceId);
                } else if (value.type >= TypedValue.TYPE_FIRST_COLOR_INT
                        && value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
                    borderColor = value.data;
                } else {
                    borderColor = null;
                }
            } else {
                borderColor = null;
            }

            // If the attribute is missing or not a color, color 0 is used, which is fully
            // transparent in ARGB.
            layout.setBorder(borderWidth, borderColor != null ? borderColor : 0);
        } else {
            // Border width and color are both cleared when not floating or when the border is
            // turned off.
            layout.setBorder(0f, 0);
        }
    }

    public boolean isFloatingEnabled() {
        return floatingEnabled;
    }

    /**
     * 检测是否可以使用浮窗动画
     *
     * @return 是否可以使用
     */
    public final boolean canUseFloatingAnim() {
        // Floating mode is required, and a floatingCallback can still turn the animation off.
        return floatingEnabled && (floatingCallback == null || floatingCallback.isFloatingAnimEnabled());
    }

    /**
     * 计算退场动画位移向量
     */
    public final void computeDismissOffset() {
        // Needs rootView, so this must run after bindFloatingViews. Example: root 1000, target 600
        // gives 600 + 200 = 800.
        final View view = getContentTargetView();
        int offset = view.getHeight();
        offset += (rootView.getHeight() - view.getHeight()) / 2;
        dismissOffset = offset;
    }

    /**
     * 当浮窗消失动画启动回调
     */
    public final void notifyFloatingShow() {
        // Reports onDismissAnimStart. The tap handler calls it even when it then plays the restore
        // animation.
        if (floatingCallback != null) {
            floatingCallback.onDismissAnimStart();
        }
    }

    /**
     * 当浮窗源动画启动回调
     */
    public final void notifyFloatingStart() {
        // Skipped entirely under activity transitions. It also requires touchEnabled, so with
        // touch off the callback gets no finish-start notice.
        if (FloatingAnimHelper.useActivityTransition) {
            return;
        }
        if (floatingCallback != null && touchEnabled) {
            floatingCallback.onFinishStart(activity);
        }
    }

    /**
     * 根据条件播放浮窗关闭动画
     *
     * @param dismiss 是否消失
     * @param key     动画 key
     */
    public final void dismissFloating(boolean dismiss, int key) {
        // Nothing happens when dismiss is false or an animation is already running.
        if (dismiss && !animating) {
            computeDismissOffset();
            notifyFloatingShow();
            playFloatingAnim(true, key);
        }
    }

    /**
     * 播放浮窗动画
     *
     * @param dismiss 是否消失
     * @param key     动画 key
     */
    public final void playFloatingAnim(boolean dismiss, final int key) {
        // A dismiss cannot interrupt a running animation, but a restore can, and it replaces the
        // current target.
        if (animating && dismiss) {
            return;
        }

        animating = true;

        int dist = 0;
        final String stateName;
        float dimAlpha = 0f;
        // Dismiss moves the content to dismissOffset (truncated to int) and fades the dim to 0;
        // restore moves it back to 0 and the dim back to DIM_ALPHA.
        if (dismiss) {
            dist = (int) dismissOffset;
            stateName = DISMISS;
        } else {
            dimAlpha = DIM_ALPHA;
            stateName = INIT;
        }

        // Config 2 is used for dismiss and 1 for restore; the listener is attached to this content
        // config only, so only the content's transition reports completion.
        AnimConfig config = FloatingSwitcherAnimHelper.obtainAnimConfig(dismiss ? 2 : 1, null);
        config.addListeners(new FloatingAnimTransitionListener(this, dismiss, dist, key));

        // The state name is what onTransitionEnd later compares, through the tag's toString(),
        // against DISMISS and INIT.
        AnimState translationState = new AnimState(stateName, false).add((Object) ViewProperty.TRANSLATION_Y, (double) dist);
        AnimState alphaState = new AnimState(stateName, false).add(ViewProperty.ALPHA, dimAlpha);

        Folme.useAt(getContentTargetView()).state().to(translationState,
                config);
        // The overlay runs without a listener, so its end is never reported separately.
        Folme.useAt(overlayBackground).state().to(alphaState);
    }

    /**
     * 过渡动画完成的回调处理，退场动画完成时关闭 Activity，初始动画完成时通知回调
     *
     * @param state 动画状态
     */
    public final void onTransitionEnd(Object state) {
        // Runs for both complete and cancel, so a cancelled dismiss still finishes the activity.
        if (TextUtils.equals(DISMISS, state.toString())) {
            activity.realFinish();
        } else if (TextUtils.equals(INIT, state.toString())) {
            if (floatingCallback != null) {
                floatingCallback.onRestoreAnimEnd();
            }
        }
        // Cleared on every outcome, which lets later dismiss requests through.
        animating = false;
    }

    /**
     * 获取当前布局参数
     */
    @Override
    public ViewGroup.LayoutParams getLayoutParams() {
        return layoutParams;
    }

    /**
     * 隐藏浮窗
     */
    @Override
    public void hideFloatingView() {
        floatingView.setVisibility(View.GONE);
    }

    /**
     * 显示浮窗
     */
    @Override
    public void showFloatingView() {
        floatingView.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏蒙层
     */
    @Override
    public void hideOverlayBackground() {
        overlayBackground.setVisibility(View.GONE);
    }

    public static class FloatingAnimTransitionListener extends TransitionListener {
        /**
         * Makes the threshold callback fire at most once per animation.
         */
        public boolean thresholdReached = false;
        /**
         * Held weakly so a running animation does not keep the helper reachable; if it has been
         * collected, updates and completion are ignored.
         */
        public WeakReference<TabletFloatingActivityHelper> helperRef;
        public boolean dismissing;
        public int dismissOffset;

        /**
         * 浮窗动画的监听器
         *
         * @param helper        帮助类对象，以弱引用持有
         * @param dismiss       是否消失
         * @param dismissOffset 消失偏移
         * @param key           动画 key
         */
        public FloatingAnimTransitionListener(TabletFloatingActivityHelper helper, boolean dismiss, int dismissOffset, int key) {
            this.helperRef = new WeakReference<>(helper);
            dismissing = dismiss;
            this.dismissOffset = dismissOffset;
        }

        @Override
        public void onUpdate(Object toTag, Collection<UpdateInfo> updateList) {

            // 如果是消失动画，当偏移超过指定比例的消失偏移之后，调用消失动画阈值回调
            UpdateInfo offsetInfo = UpdateInfo.findBy(updateList, ViewProperty.TRANSLATION_Y);
            if (dismissing && offsetInfo != null) {

                TabletFloatingActivityHelper helper = helperRef.get();
                // Example: with a dismissOffset of 800, the threshold fires once translationY
                // passes 480.
                if (!thresholdReached && offsetInfo.getFloatValue() > dismissOffset * 0.6f && helper != null) {
                    thresholdReached = true;
                    helper.notifyThresholdReached();
                }
            }
        }

        @Override
        public void onTransitionComplete(Object toTag) {
            TabletFloatingActivityHelper helper = helperRef == null ? null : helperRef.get();
            if (helper != null) {
                helper.onTransitionEnd(toTag);
            }
        }

        @Override
        public void onTransitionCancel(Object toTag) {
            // A cancel is handled like a completion, so animating is cleared either way.
            TabletFloatingActivityHelper helper = helperRef == null ? null : helperRef.get();
            if (helper != null) {
                helper.onTransitionEnd(toTag);
            }
        }

    }

    /**
     * Runs either directly from finishFloating or as a delayed Runnable; weak references mean a
     * pending post does not keep the helper or activity reachable.
     */
    public static class FinishFloatingActivityDelegate implements Runnable {
        public WeakReference<TabletFloatingActivityHelper> helperRef;
        public WeakReference<AppCompatActivity> activityRef;

        public FinishFloatingActivityDelegate(TabletFloatingActivityHelper helper, AppCompatActivity activity) {
            helperRef = new WeakReference<>(helper);
            activityRef = new WeakReference<>(activity);
        }

        /**
         * 结束浮窗，关闭 activity
         *
         * @param withAnim 是否播放动画
         */
        public final void finishActivity(boolean withAnim) {

            TabletFloatingActivityHelper helper = helperRef.get();
            if (helper != null) {
                // Passes state 3 to the helper hook before deciding how to close.
                helper.onFloatingStateChanged(3);
            }

            AppCompatActivity activity = activityRef.get();
            if (helper != null) {
                // Without floating animation the activity finishes at once, with a transition
                // override only when withAnim is set. Otherwise the content slides out with key 3,
                // unless an animation is already running.
                if (!helper.canUseFloatingAnim()) {
                    // 不支持悬浮窗动画，按普通模式的退场动画关闭
                    if (activity != null) {
                        activity.realFinish();
                        if (withAnim) {
                            FloatingAnimHelper.overrideFinishTransition(activity, helper.floatingEnabled);
                        }
                    }
                } else {
                    helper.dismissFloating(true, 3);
                }
            }
        }

        @Override
        public void run() {
            // The delayed path passes false, so no transition override is applied.
            finishActivity(false);
        }
    }

}
