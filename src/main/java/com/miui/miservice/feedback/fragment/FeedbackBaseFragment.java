/*
 * Base for feedback fragments that adapts paddings and button margins to the screen layout and
 * manages lazily inflated loading and error views. The framework-facing onResponsiveLayout acts
 * only on tablets and forwards a landscape flag and a pane type to the overridable two-argument
 * version. That version fills mButtonLayoutParams, mFooterPadding and mCommonStartPadding, which
 * subclasses apply after calling super. showLoadingView and showErrorView each hide the other, and
 * the retry text calls the subclass's onRetryClick.
 */
package com.miui.miservice.feedback.fragment;

import android.content.res.Configuration;
import android.view.Gravity;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.miui.miservice.R;
import com.navigation.core.router.Router;
import com.miui.miservice.common.ui.base.BaseFragment;
import shared.service.core.base.mvvm.model.BaseModel;
import shared.service.core.base.mvvm.model.BaseViewModel;
import com.miui.miservice.common.utils.LogUtils;
import base.service.app.feedback.FeedbackDimens;

import miui.os.Build;

public abstract class FeedbackBaseFragment<VM extends BaseViewModel<? super M>, M extends BaseModel> extends BaseFragment<VM, M> {
    public static final String TAG = "MiSrv:FeedbackBaseFragment";

    /**
     * Shared layout params for a bottom button; subclasses read the margins after
     * onResponsiveLayout has filled them.
     */
    public FrameLayout.LayoutParams mButtonLayoutParams;

    public View mErrorView;
    public TextView mTvRetry;
    public View mLoadingView;

    /**
     * Both stay 0 until a recognized pane type sets them, which means they stay 0 on non-tablet
     * devices.
     */
    public int mCommonStartPadding = 0;
    public int mFooterPadding = 0;

    public FeedbackBaseFragment() {
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
        this.mButtonLayoutParams = new FrameLayout.LayoutParams(-1, -2);
    }

    @Override
    public boolean checkNotifyResponseOnCreate() {
        return true;
    }

    @Override
    public final void onResponsiveLayout(Configuration newConfig, int type, boolean islandscape) {
        // On non-tablets nothing is recomputed, so margins and paddings keep their earlier values.
        if (Build.IS_TABLET) {
            if (needFixedSmallTitle()) {
                // With a fixed small title the incoming type is ignored: landscape uses 32770 with
                // two panes, while portrait uses 32772 with a single pane.
                this.onResponsiveLayout(Router.isLandscape(this.getActivity()), Router.isLandscape(this.getActivity()) ? 32770 : 32772);
            } else {
                this.onResponsiveLayout(Router.isLandscape(this.getActivity()), type);
            }
        }
    }

    public void onResponsiveLayout(boolean useTwoPane, int paneType) {
        // Gravity is set for every type, including unrecognized ones.
        mButtonLayoutParams.gravity = Gravity.BOTTOM;
        // Button margins and paddings for each responsive layout type
        switch (paneType) {
            case 32769:
                mButtonLayoutParams.rightMargin = mButtonLayoutParams.leftMargin =
                        FeedbackDimens.compactButtonMargin;
                mButtonLayoutParams.bottomMargin = FeedbackDimens.compactButtonBottomMargin;
                mFooterPadding = FeedbackDimens.compactFooterPadding;
                mCommonStartPadding = FeedbackDimens.compactStartPadding;
                break;
            case 32770:
                // For 32770, each value depends on useTwoPane, which the tablet path sets from
                // landscape orientation.
                mButtonLayoutParams.leftMargin = useTwoPane ? FeedbackDimens.twoPaneButtonMargin : FeedbackDimens.singlePaneButtonMargin;
                mButtonLayoutParams.rightMargin = useTwoPane ? FeedbackDimens.twoPaneButtonMargin : FeedbackDimens.singlePaneButtonMargin;
                mButtonLayoutParams.bottomMargin =
                        useTwoPane ? FeedbackDimens.twoPaneButtonBottomMargin : FeedbackDimens.singlePaneButtonBottomMargin;
                mFooterPadding = useTwoPane ? FeedbackDimens.twoPaneFooterPadding : FeedbackDimens.singlePaneFooterPadding;
                mCommonStartPadding = useTwoPane ? FeedbackDimens.twoPaneStartPadding : FeedbackDimens.singlePaneStartPadding;
                break;
            case 32772:
                mButtonLayoutParams.rightMargin = mButtonLayoutParams.leftMargin =
                        FeedbackDimens.expandedButtonMargin;
                mButtonLayoutParams.bottomMargin = FeedbackDimens.expandedButtonBottomMargin;
                mFooterPadding = FeedbackDimens.expandedFooterPadding;
                mCommonStartPadding = FeedbackDimens.expandedStartPadding;
                break;
            case 32775:
                // This type takes its values from resources instead of FeedbackDimens.
                mButtonLayoutParams.leftMargin = getResources().getDimensionPixelSize(R.dimen.miui_feedback_main_submit_start_margin);
                mButtonLayoutParams.rightMargin = getResources().getDimensionPixelSize(R.dimen.miui_feedback_main_submit_start_margin);
                mButtonLayoutParams.bottomMargin = getResources().getDimensionPixelSize(R.dimen.miui_feedback_common_page_bottom_margin);
                mFooterPadding = getResources().getDimensionPixelSize(R.dimen.miui_feedback_main_search_footer_left_margin);
                mCommonStartPadding = getResources().getDimensionPixelSize(R.dimen.miui_feedback_common_page_start_margin);
                break;
            // An unrecognized type keeps whatever values were set before.
            default:
                break;
        }
    }

    public void showErrorView() {
        LogUtils.i(TAG, "showErrorView");
        if (mErrorView == null) {
            ViewStub stub = (ViewStub) mRootView.findViewById(R.id.error_stub_id);
            // Inflating replaces the stub, so a second lookup of error_stub_id would fail; the
            // null check ensures it happens once, and the fresh view needs no visibility call.
            stub.inflate();
            mErrorView = mRootView.findViewById(R.id.error_stub_inflated_id);
            mTvRetry = (TextView) mRootView.findViewById(R.id.tv_net_error_retry);
        } else {
            mErrorView.setVisibility(View.VISIBLE);
        }

        if (mTvRetry != null) {
            // The listener is set again on each call, which is harmless because it always forwards
            // to onRetryClick.
            mTvRetry.setOnClickListener(v -> onRetryClick());
        }
        // Loading and error views are kept mutually exclusive.
        dismissLoadingView();
    }

    public void showLoadingView() {
        LogUtils.i(TAG, "showLoadingView");
        if (mLoadingView == null) {
            ViewStub stub = (ViewStub) mRootView.findViewById(R.id.loading_stub_id);
            stub.inflate();
            mLoadingView = mRootView.findViewById(R.id.loading_stub_inflated_id);
        }
        mLoadingView.setVisibility(View.VISIBLE);
        // Hides any earlier error so only the loading view shows.
        dismissErrorView();
    }

    public void dismissErrorView() {
        LogUtils.i(TAG, "dismissErrorView");
        // A null view means its stub was never inflated, so there is nothing to hide.
        if (mErrorView != null && mErrorView.getVisibility() == View.VISIBLE) {
            mErrorView.setVisibility(View.GONE);
        }
    }

    public void dismissLoadingView() {
        LogUtils.i(TAG, "dismissLoadingView");
        if (mLoadingView != null && mLoadingView.getVisibility() == View.VISIBLE) {
            mLoadingView.setVisibility(View.GONE);
        }
    }

    /**
     * Subclasses reload their content here; it runs when the error view's retry text is clicked.
     */
    public abstract void onRetryClick();
}
