/*
 * Hosts the guide detail screen. After the privacy and agreement checks, it reads a label and flag
 * (or a parcelled GuideData) from the launching intent. It loads the guide data from the database,
 * falls back to the network, and builds one GuideDetailItemFragment per URL in a ViewPager with a
 * text and indicator progress display. Child pages report learned labels through addTaskLearned
 * and isTaskLearned, which keep a shared set in AppHelper and preferences. Loading and error views
 * are inflated lazily from ViewStubs, retry restarts the database load, and finish can open the
 * main screen first.
 */
package com.miui.miservice.guide.detail;

import com.miui.miservice.R;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewStub;
import android.view.accessibility.AccessibilityEvent;
import android.widget.TextView;

import androidx.collection.ArraySet;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import lib.service.module.common.mvvm.rx.RxEvent.FinishEvent;
import lib.service.module.common.mvvm.rx.RxEvent.VisibleEvent;
import com.miui.miservice.common.ui.base.BaseFragment;
import core.service.app.common.utils.AgreementUtils;
import com.miui.miservice.common.utils.AppUtils;
import com.miui.miservice.common.utils.DeviceUtil;
import com.google.gson.Gson;
import com.miui.miservice.common.utils.LogUtils;
import com.service.shared.common.util.PrivacyUtils;
import com.service.shared.common.util.PrivacyUtils.PrivacyCallback;
import com.app.service.common.util.RecyclerManager;
import app.core.service.common.adapter.BaseFragmentPagerAdapter;
import com.app.service.guide.view.GuideDetailView;
import com.app.service.guide.view.PageChangeListener;
import com.app.service.stats.StatisticsUtils;
import lib.extension.android.helper.AppHelper;

import com.miui.miservice.data.guide.GuideData;
import com.miui.miservice.data.guide.PageInfo;
import com.miui.miservice.guide.adapter.GuideDetailItemFragment;
import com.miui.miservice.guide.widget.GuideRoundRectIndicatorView;

import java.util.ArrayList;
import java.util.List;

public class GuideDetailFragment extends BaseFragment<GuideDetailViewModel, GuideDetailModel>
        implements GuideDetailView, View.OnClickListener, PrivacyCallback {
    public static final String TAG = "MiSrv:GuideDetailFragment";

    public ViewPager mViewPager;
    /**
     * Holds one page per URL. Index i matches URL i and pageInfo entry i.
     */
    public List<miuix.appcompat.app.Fragment> mFragments;

    public GuideData mGuideData;
    public int mTotalCount;
    /**
     * Copied from the guide data in initFragment. init checks it once, right after the data step,
     * so only data already applied by then has its new flag cleared and written back.
     */
    public boolean mIsNew = false;

    public int mLabel = -1;
    /**
     * -1 and 1 match the fallbacks passed to parseInt in init.
     */
    public int mFlag = 1;

    public RecyclerManager mRecyclerManager;

    public View mLoadingView;
    public View mErrorView;
    public TextView mTvRetry;
    /**
     * Read from the intent in init. When true, finish opens the main screen before closing.
     * onNotAccept clears it.
     */
    public boolean mIsToMain = false;

    public GuideRoundRectIndicatorView mGivProgress;
    public TextView mTvProgress;

    @Override
    public void initViewModel() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.miui_guide_layout_fragment_guide_detail;
    }

    @Override
    public void initView() {
        if (getActivity() == null || getActivity().getIntent() == null) {
            finish();
            return;
        }

        // The outcomes are as follows. Korea without agreement returns and shows nothing. Outside
        // Korea, unaccepted privacy shows the dialog (onAccept then calls init), and accepted
        // privacy calls init directly. In Korea with agreement, init runs only if privacy is
        // already accepted.
        AgreementUtils.init(getActivity());
        if (AgreementUtils.isKorea() && !AgreementUtils.isAgreed(getActivity())) {
            LogUtils.log(TAG, "korea is not agree");
            return;
        }
        if (!AgreementUtils.isKorea()) {
            if (!PrivacyUtils.isAccepted(getActivity())) {
                PrivacyUtils.showPrivacyDialog(getActivity(), getChildFragmentManager(), this);
            } else {
                init();
            }
        } else if (PrivacyUtils.isAccepted(getActivity())) {
            init();
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // mRecyclerManager stays null until init has run, so start, stop and release are guarded.
        if (mRecyclerManager != null) {
            mRecyclerManager.start();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setThemeRes(R.style.AppTheme_DayNight);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (mRecyclerManager != null) {
            mRecyclerManager.release();
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // Pairs with the VisibleEvent(true) posted in init when the guide was new.
        mRxManager.rxBus.post(new VisibleEvent(false));

        if (mRecyclerManager != null) {
            mRecyclerManager.stop();
        }
    }

    private void init() {
        String label = getActivity().getIntent().getStringExtra("detail_label");
        String flag = getActivity().getIntent().getStringExtra("detail_flag");
        // A missing extra gives the defaults, for example no "detail_label" gives -1 and no
        // "detail_flag" gives 1.
        mLabel = AppHelper.parseInt(label, -1);
        mFlag = AppHelper.parseInt(flag, 1);
        // The value joins label and flag, for example label 5 with flag 1 gives "5-1".
        StatisticsUtils.trackEvent("notification_click",
                "template",
                mLabel + "-" + mFlag);
        mIsToMain = getActivity().getIntent().
                getBooleanExtra("param_is_to_main", false);

        LogUtils.log(TAG, "label is: " + label + " flag is: " + mFlag);

        // A valid label takes precedence over parcelled data. With neither, the screen closes, and
        // the return skips event registration and the RecyclerManager.
        if (!TextUtils.isEmpty(label) && mLabel != -1) {
            showLoadingView();
            getDataFromDBByLabel();
        } else if (getActivity().getIntent().getParcelableExtra("detail_data") != null) {
            mGuideData = getActivity().getIntent().getParcelableExtra("detail_data");
            refreshData(mGuideData);
        } else {
            finish();
            return;
        }
        initEvent();
        if (mIsNew && mGuideData != null) {
            mGuideData.setNew(false);
            mRxManager.subscribe(mViewModel.updateDBLearnTag(mGuideData));

            mRxManager.rxBus.post(new VisibleEvent(true));
        }

        // The callback finishes the activity only while it is still alive.
        mRecyclerManager = new RecyclerManager(null, null,
                () -> {
                    if (getActivity() == null || getActivity().isFinishing()) {
                        return;
                    }
                    getActivity().finish();
                }, DeviceUtil.isDarkMode(getActivity()));
    }

    private void refreshData(GuideData data) {
        LogUtils.log(TAG, "refreshData");
        mGuideData = data;
        // Guide data that is null or has no pages closes the screen instead of building an empty
        // pager.
        if (mGuideData == null
                || mGuideData.getPageInfo() == null
                || mGuideData.getPageInfo().size() <= 0) {
            finish();
            return;
        }
        dismissLoadingView();

        // Side padding is applied only on a pad with a large screen layout. onConfigurationChanged
        // keeps it current afterwards.
        if (AppUtils.isPad()
                && (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                == Configuration.SCREENLAYOUT_SIZE_LARGE) {
            int sidePadding = (int) getResources().getDimension(R.dimen.miui_guide_tablet_padding);
            mRootView.setPadding(sidePadding, 0, sidePadding, 0);
        }

        mViewPager = mRootView.findViewById(R.id.vp_guide_detail);
        mTvProgress = mRootView.findViewById(R.id.tv_progress);
        mGivProgress = mRootView.findViewById(R.id.giv_progress);

        // Pages must exist before the adapter is set in initViewPager.
        initFragment();
        initViewPager();
        intTitleBar();
        initListener();
    }

    private void initFragment() {
        mIsNew = mGuideData.isNew();

        // 初始化Fragment
        mTotalCount = mGuideData.getUrls().size();
        // Each page takes its label from the pageInfo entry at the same index, so pageInfo needs
        // at least as many entries as there are URLs.
        mFragments = new ArrayList<>(mTotalCount);

        for (int i = 0; i < mTotalCount; i++) {
            GuideDetailItemFragment fragment = GuideDetailItemFragment.
                    newInstance(mGuideData.getUrls().get(i),
                            mGuideData.getPageInfo().get(i).getLabel());
            mFragments.add(fragment);
        }
    }

    private void initListener() {
        mViewPager.setOnPageChangeListener(new PageChangeListener(this));
    }

    private void initViewPager() {
        // Pages up to two positions either side of the current one stay created, so their web
        // views keep their loaded content.
        mViewPager.setOffscreenPageLimit(2);
        DetailPagerAdapter adapter = new DetailPagerAdapter(getChildFragmentManager());
        mViewPager.setAdapter(adapter);

        mGivProgress.setTotalCount(mTotalCount);

        // 跳转到指定位置
        int currentPosition = mViewModel.getJumpTaskIndex(mGuideData.getPageInfo(),
                mGuideData.getCurrentLabel());
        // An out-of-range index falls back to the first page. For example, with 4 pages both -1
        // and 4 become 0.
        if (currentPosition < 0 || currentPosition >= mTotalCount) {
            currentPosition = 0;
        }

        mViewPager.setCurrentItem(currentPosition);

        // 更新指示器
        updateProgress(currentPosition);
        // An offset of 0 places the indicator exactly on the chosen page.
        updateProgress(currentPosition, 0f);
    }

    private void intTitleBar() {
        if (getActionBar() != null) {
            getActionBar().setTitle(mGuideData.getTitle());
            setImmersionMenuEnabled(false);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the retry button is registered with this listener, so any click restarts the
        // database load.
        showLoadingView();
        getDataFromDBByLabel();
    }

    private void showErrorView() {
        LogUtils.log(TAG, "showErrorView");
        // A ViewStub can only be inflated once. The first call inflates it, and later calls just
        // make the existing view visible.
        if (mErrorView == null) {
            // 加载 ViewStub
            ViewStub stubError = mRootView.findViewById(R.id.detail_error_stub_id);
            stubError.inflate();
            mErrorView = mRootView.findViewById(R.id.detail_error_stub_inflated_id);
            mTvRetry = mRootView.findViewById(R.id.tv_net_error_retry);
        } else {
            mErrorView.setVisibility(View.VISIBLE);
        }
        // 添加点击事件
        if (mTvRetry != null) {
            mTvRetry.setOnClickListener(this);
        }
        dismissLoadingView();
    }

    private void showLoadingView() {
        LogUtils.log(TAG, "showLoadingView");
        if (getActivity() == null) {
            return;
        }

        // The loading stub is inflated on first use only. Later calls reuse the inflated view.
        if (mLoadingView == null) {
            // 加载 ViewStub
            ViewStub stubLoading = mRootView.findViewById(R.id.detail_loading_stub_id);
            stubLoading.inflate();

            mLoadingView = mRootView.findViewById(R.id.detail_loading_stub_inflated_id);
        }
        mLoadingView.setVisibility(View.VISIBLE);
        dismissErrorView();
    }

    private void dismissLoadingView() {
        LogUtils.log(TAG, "dismissLoadingView");
        if (mLoadingView != null && mLoadingView.getVisibility() == View.VISIBLE) {
            mLoadingView.setVisibility(View.GONE);
        }
    }

    private void dismissErrorView() {
        LogUtils.log(TAG, "dismissErrorView");
        if (mErrorView != null && mErrorView.getVisibility() == View.VISIBLE) {
            mErrorView.setVisibility(View.GONE);
        }
    }

    /**
     * A null result or an error falls back to the network. On success, the current label is set so
     * initViewPager can jump to that page.
     */
    private void getDataFromDBByLabel() {
        LogUtils.log(TAG, "getDataFromDBByLabel " + mFlag);
        io.reactivex.disposables.Disposable disposable = mViewModel.loadGuideDataFromDBByLabel(mFlag, mLabel).subscribe(
                guideData -> {
                    if (guideData == null) {
                        getDataFromNetByLabel();
                        return;
                    }
                    guideData.setCurrentLabel(mLabel);
                    refreshData(guideData);
                },
                throwable -> {
                    LogUtils.log(TAG, "getDataFromDBByLabel failed!", throwable);
                    getDataFromNetByLabel();
                });
        // Tracked in the fragment's composite disposable, like the subscriptions made through
        // mRxManager.
        mRxManager.compositeDisposable.add(disposable);
    }

    private void getDataFromNetByLabel() {
        if (getActivity() == null) {
            return;
        }
        LogUtils.log(TAG, "getDataFromNetByLabel flag: " + mFlag + " label: " + mLabel);
        mRxManager.subscribe(mViewModel.loadGuideDataFromNetByLabel(getActivity(), mFlag, mLabel),
                guideData -> {
                    // No data from the network closes the screen. An error with code -1 also
                    // closes it, and any other error shows the retry view.
                    if (guideData == null) {
                        finish();
                        return;
                    }
                    guideData.setCurrentLabel(mLabel);
                    refreshData(guideData);
                },
                throwable -> {
                    LogUtils.log(TAG, "getDataFromNetByLabel failed!", throwable);

                    if (throwable.code == -1) {
                        finish();
                    } else {
                        showErrorView();
                    }

                });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through finish, so the main-screen redirect applies. The method still returns
        // false.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        finish();
        return false;
    }

    public final void updateProgress(int current) {
        if (mTvProgress != null && mGivProgress != null) {
            // For example, current 1 of 5 shows "2/5".
            mTvProgress.setText((current + 1) + "/" + mTotalCount);
            mTvProgress.setContentDescription(
                    getResources().getQuantityString(R.plurals.miui_guide_accessibility_page_current_count,
                            mTotalCount, current + 1, mTotalCount));
            // importantForAccessibility is toggled and a focus event is sent, so accessibility
            // services pick up the new page description.
            mTvProgress.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            mTvProgress.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
            mTvProgress.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
        }
    }

    private void updateProgress(int pos, float positionOffset) {
        if (mGivProgress != null) {
            // The fractional offset lets the indicator follow a swipe between pages.
            mGivProgress.setCurrentIndex(pos, positionOffset);
        }
    }

    /**
     * Returns the prebuilt pages, so page count and order follow mFragments.
     */
    class DetailPagerAdapter extends BaseFragmentPagerAdapter {

        public DetailPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }
    }

    private void initEvent() {
        // A FinishEvent on the rx bus closes the hosting activity.
        mRxManager.onEvent(FinishEvent.class, activityState -> {
            if (getActivity() != null) {
                LogUtils.log(TAG, "receive translate event finish current activity!");
                getActivity().finish();
            }
        });
    }

    /**
     * Adds taskId to the shared learned set only once; a duplicate id or a null set returns early.
     * The set is stored in AppHelper.sTaskLearned and in preferences, and upload_completion_rate is
     * set to true.
     */
    public void addTaskLearned(Integer taskId) {
        ArraySet<Integer> set = AppHelper.getTaskLearned(getActivity());
        if (set == null || set.indexOf(taskId) >= 0) {
            return;
        }
        set.add(taskId);

        FragmentActivity activity = getActivity();
        if (activity != null && set.size() > 0) {
            AppHelper.sTaskLearned = set;
            SharedPreferences.Editor editor = AppHelper.getPreferences(activity).edit();
            // Gson writes the set as a JSON array, for example labels 3 and 7 become "[3,7]".
            editor.putString("task_learned", new Gson().toJson(set));
            editor.apply();
            SharedPreferences.Editor editor2 = AppHelper.getPreferences(activity).edit();
            editor2.putBoolean("upload_completion_rate", true);
            editor2.apply();
        }
    }

    /**
     * Returns false for a null or empty set as well as for an unknown label.
     */
    public boolean isTaskLearned(int label) {
        ArraySet<Integer> set = AppHelper.getTaskLearned(getActivity());
        return set != null && set.size() > 0 && set.contains(label);
    }

    @Override
    public void finish() {
        LogUtils.log(TAG, "mIsToMain: " + mIsToMain);
        // The main screen is opened before the base finish runs.
        if (mIsToMain) {
            AppHelper.goToMain(getActivity());
        }
        super.finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1001 goes to the privacy handler. Any other code goes to the agreement
        // handler, which is given init as its callback.
        if (requestCode == 1001) {
            PrivacyUtils.handlePrivacyResult(getActivity(), data, this);
        } else {
            AgreementUtils.handleActivityResult(getActivity(), requestCode,
                    resultCode, data, this::init);
        }
    }

    @Override
    public void onAccept() {
        // The acceptance is recorded before init runs the normal startup.
        PrivacyUtils.markAccepted();
        init();
    }

    @Override
    public void onNotAccept() {
        // Refusal clears the redirect, so closing does not open the main screen.
        mIsToMain = false;
        finish();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only pads are adjusted: large layouts get side padding, other sizes get none, and the
        // view is redrawn.
        if (AppUtils.isPad()) {
            if ((newConfig.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                    == Configuration.SCREENLAYOUT_SIZE_LARGE) {
                int sidePadding = (int) getResources().getDimension(R.dimen.miui_guide_tablet_padding);
                mRootView.setPadding(sidePadding, 0, sidePadding, 0);
            } else {
                mRootView.setPadding(0, 0, 0, 0);
            }
            getView().invalidate();
        }
    }
}
