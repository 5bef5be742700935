/*
 * Shows one guide page: a title and icon chosen by its type code, plus a content view placed in a
 * frame. Pages are created through newInstance, which stores the type in the arguments that
 * initView reads. Type 100 gets a RingItemView, 101 a ControlCenterView and any other type a
 * DetailItemView. Resume, pause and visibility changes are forwarded to the content view's pause
 * and resume, and onDestroy releases the ring view's media player.
 */
package com.miui.miservice.main.update.tf;

import com.miui.miservice.R;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.miui.miservice.common.ui.base.BaseFragment;
import com.miui.miservice.feature.update.guide.ControlCenterHolder;
import app.service.core.main.update.guide.ControlCenterView;
import app.service.core.main.update.guide.DetailItemView;
import app.service.core.main.update.guide.RingItemView;

public class UpdateGuideDetailItem125Fragment extends BaseFragment implements View.OnClickListener {

    public static final String PARAM_TYPE = "param_type";

    /**
     * Type code from the arguments; it stays 0 until initView runs.
     */
    public int mType = 0;

    /**
     * Set only for type 100, so onDestroy can release its player.
     */
    public RingItemView mRingItemView;
    public FrameLayout mFlContainer;

    @Override
    public int getLayoutId() {
        return R.layout.miui_main_fragment_update_detail_item_125;
    }

    @Override
    public void initView() {
        // Expects the arguments bundle set by newInstance; a missing key gives 0, which shows a
        // DetailItemView.
        mType = getArguments().getInt(PARAM_TYPE, 0);
        TextView tvTitle = (TextView)mRootView.findViewById(R.id.tv_update_detail_item_title);
        tvTitle.setText(ControlCenterHolder.getTitle(getActivity(), mType));
        ImageView ivIcon = (ImageView) mRootView.findViewById(R.id.iv_update_detail_item_icon);
        ivIcon.setImageResource(ControlCenterHolder.getIconRes(mType));

        mFlContainer = (FrameLayout) mRootView.findViewById(R.id.fl_update_detail_item_container);
        initContainerView();
    }

    @Override
    public void initViewModel() {
    }

    @Override
    public void onClick(View v) {

    }

    private void initContainerView() {
        if (mType == 100) {
            mRingItemView = new RingItemView(getActivity());
            mFlContainer.addView(mRingItemView);
        } else if (mType == 101) {
            mFlContainer.addView(new ControlCenterView(getActivity()));
        } else {
            mFlContainer.addView(new DetailItemView(getActivity(), mType));
        }
    }

    public static UpdateGuideDetailItem125Fragment newInstance(int type) {
        UpdateGuideDetailItem125Fragment fragment = new UpdateGuideDetailItem125Fragment();
        Bundle args = new Bundle();
        args.putInt(PARAM_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onDestroy() {
        // Releases the player and clears the reference, so a second call does nothing.
        if (mRingItemView != null && mRingItemView.mediaPlayer != null) {
            mRingItemView.mediaPlayer.release();
            mRingItemView.mediaPlayer = null;
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        resume();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            resume();
        } else {
            pause();
        }
    }

    private void pause() {
        // The frame is null before initView, so an earlier call is ignored. Only the first child
        // is handled, and a RingItemView is not forwarded.
        if (mFlContainer != null && mFlContainer.getChildCount() > 0) {
            View child = mFlContainer.getChildAt(0);
            if (child instanceof ControlCenterView) {
                ((ControlCenterView) child).pause();
            } else if (child instanceof DetailItemView) {
                ((DetailItemView) child).pause();
            }
        }
    }

    /**
     * Uses the same guards as pause, calling resume on the same view types.
     */
    private void resume() {
        if (mFlContainer != null && mFlContainer.getChildCount() > 0) {
            View child = mFlContainer.getChildAt(0);
            if (child instanceof ControlCenterView) {
                ((ControlCenterView) child).resume();
            } else if (child instanceof DetailItemView) {
                ((DetailItemView) child).resume();
            }
        }
    }
}
