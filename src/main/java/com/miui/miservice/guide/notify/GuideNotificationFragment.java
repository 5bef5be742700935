/*
 * Shows one guide page opened from a notification. It reads a label from the host activity's
 * intent, fetches notification guide data over the network, and embeds a GuideDetailItemFragment
 * for the returned URL. Loading starts only after consent: under AgreementUtils.isKorea() the
 * agreement and an earlier privacy acceptance are both required; otherwise a privacy dialog is
 * shown. Its callbacks, or onActivityResult, then resume into initData. Loading and error views
 * are inflated lazily from ViewStubs and toggled so that only one shows, and tapping retry repeats
 * the fetch. Every exit goes through finish, which opens the main screen first unless mIsToMain is
 * false.
 */
package com.miui.miservice.guide.notify;

import com.miui.miservice.R;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.miui.miservice.common.ui.base.BaseFragment;
import core.service.app.common.utils.AgreementUtils;
import com.miui.miservice.common.utils.LogUtils;
import com.service.shared.common.util.PrivacyUtils;
import core.service.app.guide.listener.KeyDownListener;
import com.app.service.stats.StatisticsUtils;

import com.miui.miservice.data.guide.GuideNotificationData;
import com.miui.miservice.guide.adapter.GuideDetailItemFragment;
import lib.extension.android.helper.AppHelper;

public class GuideNotificationFragment extends BaseFragment<GuideNotificationViewModel, GuideNotificationModel>
        implements KeyDownListener, View.OnClickListener, PrivacyUtils.PrivacyCallback {
    public static final String TAG = "MiSrv:GuideNotification";
    public View mLoadingView;
    public View mErrorView;
    /**
     * -1 is the no-label sentinel; initData closes the screen when the intent gives no usable
     * label.
     */
    public int mLabel = -1;
    public GuideNotificationData mGuideData;
    /**
     * Read from the intent extra param_is_to_main, defaulting to true. onNotAccept clears it so
     * that declining privacy does not open the main screen.
     */
    public boolean mIsToMain = true;

    public TextView mTvRetry;

    @Override
    public int getLayoutId() {
        return R.layout.miui_guide_layout_fragment_guide_notification;
    }

    @Override
    public void initViewModel() {
    }

    @Override
    public void initView() {
        // Without a host activity or intent there is no label to read, so the screen closes at
        // once.
        if (getActivity() == null || getActivity().getIntent() == null) {
            finish();
            return;
        }

        // Must run before the isKorea and isAgreed checks below.
        AgreementUtils.init(getActivity());

        // Returns without loading. The path back into initData here is the callback passed to
        // AgreementUtils.handleActivityResult in onActivityResult.
        if (AgreementUtils.isKorea() && !AgreementUtils.isAgreed(getActivity())) {
            LogUtils.log(TAG, "korea is not agree");
            return;
        } else if (AgreementUtils.isKorea()) {
            // In this branch no privacy dialog is shown; loading proceeds only if privacy was
            // accepted earlier.
            if (PrivacyUtils.isAccepted(getActivity())) {
                initData();
                return;
            } else {
                return;
            }
        }

        if (!PrivacyUtils.isAccepted(getActivity())) {
            // Passes this as the callback, so onAccept loads the data and onNotAccept closes the
            // screen.
            PrivacyUtils.showPrivacyDialog(getActivity(), getFragmentManager(), this);
        } else {
            initData();
        }
    }

    private void initData() {
        // -1 is the fallback, matching the sentinel checked below, so a missing extra ends in
        // finish.
        mLabel = AppHelper.parseInt(getActivity().getIntent().getStringExtra("detail_label"), -1);
        // Tracking happens before the label is validated, so a -1 label is reported as "-1-3".
        StatisticsUtils.track("notification_click", "template", mLabel + "-3");
        mIsToMain = getActivity().getIntent().getBooleanExtra("param_is_to_main", true);
        LogUtils.log(TAG, "label is " + mLabel);
        if (mLabel == -1) {
            finish();
            return;
        }
        // mGuideData is still null here, so the title is a single space until refreshData sets it
        // again.
        initTitleBar();
        showLoadingView();
        getDataFromNetByLabel();
    }

    private void getDataFromNetByLabel() {
        if (getActivity() == null) {
            return;
        }
        LogUtils.log(TAG, "getDataFromNetByLabel");
        // A null result shows the error view with retry, and a successful result replaces the
        // loading view with content.
        mRxManager.subscribe(mViewModel.loadGuideDataFromNetByLabel(getActivity(), mLabel),
                data -> {
                    if (data == null) {
                        showErrorView();
                    } else {
                        refreshData(data);
                    }
                },
                error -> {
                    // An error with code -1 closes the screen instead of offering retry.
                    if (error.code == -1) {
                        finish();
                    } else {
                        showErrorView();
                    }
                });
    }

    private void refreshData(GuideNotificationData data) {
        LogUtils.log(TAG, "refreshData");
        mGuideData = data;
        // An empty URL leaves nothing to embed, so the screen closes rather than showing an empty
        // page.
        if (mGuideData == null || TextUtils.isEmpty(mGuideData.getUrl())) {
            finish();
            return;
        }
        // Hides loading first, then adds the content fragment, then retitles with the loaded
        // title.
        dismissLoadingView();
        initContentView();
        initTitleBar();
    }

    private void initContentView() {
        GuideDetailItemFragment fragment = GuideDetailItemFragment.newInstance(mGuideData.getUrl(), mLabel);
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // The page fragment goes into the child fragment manager's fl_guide_notification
        // container.
        transaction.add(R.id.fl_guide_notification, fragment);
        transaction.commit();
    }

    private void initTitleBar() {
        if (getActionBar() != null) {
            getActionBar().setTitle(mGuideData == null ? " " : mGuideData.getTitle());
            setImmersionMenuEnabled(false);
        }
    }

    private void showLoadingView() {
        LogUtils.log(TAG, "showLoadingView");
        if (getActivity() == null) {
            return;
        }
        // A ViewStub can be inflated only once and is then replaced, so it is inflated only on
        // first use and later lookups use the inflated id.
        if (mLoadingView == null) {
            ((ViewStub) mRootView.findViewById(R.id.notification_loading_stub_id)).inflate();
            mLoadingView = mRootView.findViewById(R.id.notification_loading_stub_inflated_id);
        }
        mLoadingView.setVisibility(View.VISIBLE);

        // Keeps the error view hidden while loading, so only one of the two shows.
        dismissErrorView();
    }

    private void dismissLoadingView() {
        LogUtils.log(TAG, "dismissLoadingView");
        if (mLoadingView != null && mLoadingView.getVisibility() == View.VISIBLE) {
            mLoadingView.setVisibility(View.GONE);
        }
    }

    private void showErrorView() {
        LogUtils.log(TAG, "showErrorView");
        // On first use the inflated layout is already visible; on later calls the previously
        // hidden view is shown again.
        if (mErrorView == null) {
            ((ViewStub) mRootView.findViewById(R.id.notification_error_stub_id)).inflate();
            mErrorView = mRootView.findViewById(R.id.notification_error_stub_inflated_id);
            mTvRetry = mRootView.findViewById(R.id.tv_net_error_retry);
        } else {
            mErrorView.setVisibility(View.VISIBLE);
        }
        if (mTvRetry != null) {
            // The retry listener is set on every call, so onClick reloads no matter which call
            // created the view.
            mTvRetry.setOnClickListener(this);
        }
        dismissLoadingView();

    }

    private void dismissErrorView() {
        LogUtils.log(TAG, "dismissErrorView");
        if (mErrorView != null && mErrorView.getVisibility() == View.VISIBLE) {
            mErrorView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        // Retry shows loading, which also hides the error view, then repeats the same request for
        // mLabel.
        showLoadingView();
        getDataFromNetByLabel();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen via finish, and returning false leaves the key event unconsumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set right after super.onCreate, before any view is built.
        setThemeRes(R.style.AppTheme_DayNight);
    }

    @Override
    public void finish() {
        LogUtils.log(TAG, "mIsToMain: " + mIsToMain);
        if (mIsToMain) {
            // Opens the main screen before the host finishes, unless mIsToMain was cleared.
            AppHelper.goToMain(getActivity());
        }
        super.finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item, not only home, closes the screen.
        finish();
        //不消耗item
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1001 is handed to PrivacyUtils with this as the callback. Any other code
        // goes to AgreementUtils, with initData as the continuation.
        if (requestCode == 1001) {
            PrivacyUtils.handlePrivacyResult(getActivity(), data, this);
        } else {
            AgreementUtils.handleActivityResult(getActivity(), requestCode, resultCode, data, () -> initData());
        }
    }

    @Override
    public void onAccept() {
        // Acceptance is recorded before loading, so a later initView takes the isAccepted path
        // without showing the dialog.
        PrivacyUtils.markAccepted();
        initData();
    }

    @Override
    public void onNotAccept() {
        // Cleared before finish so that declining leaves without opening the main screen.
        mIsToMain = false;
        finish();
    }
}
