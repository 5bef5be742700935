/*
 * Hosts the post-update guide as a pager of item pages with back and continue buttons.
 * initViewModel builds the page list and adapter, and it listens for ContinueEnableEvent to
 * restore the continue button. Back moves one page left, or closes the screen on the first page.
 * Continue moves one page right. On the last page it instead records which ring template was
 * chosen, writes the saved ring to the system notification sound off the main thread, posts
 * CloseHomeEvent, opens UpdateEnd125Activity and closes this screen.
 */
package com.miui.miservice.main.update.tf;

import com.miui.miservice.R;

import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.service.core.common.adapter.BasePagerAdapter;
import com.miui.miservice.common.ui.base.BaseFragment;
import lib.service.module.common.mvvm.rx.RxBus;
import com.miui.miservice.common.utils.AppUtils;
import com.miui.miservice.common.utils.DeviceUtil;
import com.miui.miservice.common.utils.LogUtils;
import com.miui.miservice.common.utils.RegionConstants;
import com.miui.miservice.feature.update.guide.CloseHomeEvent;
import app.service.core.main.update.guide.ContinueEnableEvent;
import com.miui.miservice.feature.update.guide.ControlCenterHolder;
import app.service.core.main.update.guide.DetailPageChangeListener;
import com.app.service.stats.StatisticsUtils;

import com.miui.miservice.main.update.UpdateEnd125Activity;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import miuix.animation.Folme;
import miuix.animation.ITouchStyle;
import miuix.animation.base.AnimConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class UpdateGuideDetail125Fragment extends BaseFragment implements View.OnClickListener {

    public static final String TAG = "MiSrv:OTA-Detail";

    public ViewPager mVpDetail;
    public TextView mTvBack;
    public TextView mTvContinue;

    public View mContinueView;

    /**
     * Pages in display order; the adapter reads this list directly, so it is filled before
     * setAdapter.
     */
    public List<miuix.appcompat.app.Fragment> mFragments = new ArrayList<>();
    /**
     * Cached page count used by the bounds checks in the back and continue handlers.
     */
    public int mTotalCount;
    /**
     * Index of the page the buttons act on; it starts at the first page.
     */
    public int mCurrentIndex = 0;

    @Override
    public int getLayoutId() {
        return R.layout.miui_main_fragment_update_detail_125;
    }

    @Override
    public void initView() {
        mVpDetail = (ViewPager) mRootView.findViewById(R.id.vp_update_detail);
        mTvBack = (TextView) mRootView.findViewById(R.id.tv_detail_back);
        mTvContinue = (TextView) mRootView.findViewById(R.id.tv_detail_continue);

        View backView = mRootView.findViewById(R.id.view_detail_back);
        mContinueView = mRootView.findViewById(R.id.view_detail_continue);
        backView.setOnClickListener(this);
        mContinueView.setOnClickListener(this);
        // Gives each label a touch style driven by touches on the larger surrounding view, with
        // scale 1.0 so the label keeps its size.
        ITouchStyle backStyle = Folme.useAt(new View[]{mTvBack}).touch();
        ITouchStyle backTouch = backStyle;
        backTouch.setScale(1.0F, new ITouchStyle.TouchType[0]);
        backTouch.handleTouchOf(backView, new AnimConfig[0]);
        ITouchStyle continueStyle = Folme.useAt(new View[]{mTvContinue}).touch();
        ITouchStyle continueTouch = continueStyle;
        continueTouch.setScale(1.0F, new ITouchStyle.TouchType[0]);
        continueTouch.handleTouchOf(mContinueView, new AnimConfig[0]);
        // Sets the enabled text colour up front; the ContinueEnableEvent handler applies the same
        // colour.
        mTvContinue.setTextColor(getResources().getColor(R.color.miui_main_ota_detail_continue_text_color));

        boolean isTablet = DeviceUtil.isTablet(getActivity());
        boolean hasNavigationBar = DeviceUtil.hasNavigationBar(getActivity());
        // On phones with a navigation bar, both labels drop their bottom margin, but only when the
        // layout uses ConstraintLayout params.
        if (!isTablet && hasNavigationBar) {
            ViewGroup.LayoutParams layoutParams = mTvBack.getLayoutParams();
            boolean isConstraintParams = layoutParams instanceof ConstraintLayout.LayoutParams;
            if (isConstraintParams) {
                ((ConstraintLayout.LayoutParams) layoutParams).bottomMargin = 0;
                mTvBack.setLayoutParams(layoutParams);
            }
            layoutParams = mTvContinue.getLayoutParams();
            if (isConstraintParams) {
                ((ConstraintLayout.LayoutParams) layoutParams).bottomMargin = 0;
                mTvContinue.setLayoutParams(layoutParams);
            }
        }
    }

    @Override
    public void initViewModel() {
        initFragment();

        // Each ContinueEnableEvent makes both the container and the label clickable and resets the
        // text colour.
        mRxManager.onEvent(ContinueEnableEvent.class, continueEnableEvent -> {
            mContinueView.setClickable(true);
            mTvContinue.setClickable(true);
            mTvContinue.setTextColor(getResources().getColor(R.color.miui_main_ota_detail_continue_text_color));
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.view_detail_back) {
            switchPrePage();
        } else if (v.getId() == R.id.view_detail_continue) {
            switchNextPage();
        }
    }

    private void initFragment() {
        LogUtils.log(TAG, "add voice");
        // The page list depends on the device. 101 is added only from Android R, 102 only for the
        // primary locale or for the secondary locale outside excluded regions, and 103 always. The
        // count therefore runs from 1 to 3; for example, an Android Q device in another locale
        // gets only page 103.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            LogUtils.log(TAG, "add control center");
            mFragments.add(UpdateGuideDetailItem125Fragment.newInstance(101));
        }
        String currentLocale = AppUtils.getLocale(getActivity().getApplicationContext());
        if (TextUtils.equals(RegionConstants.PRIMARY_LOCALE, currentLocale) || (TextUtils.equals(RegionConstants.SECONDARY_LOCALE, currentLocale) && !RegionConstants.isExcludedRegion())) {
            LogUtils.log(TAG, "add privacy");
            mFragments.add(UpdateGuideDetailItem125Fragment.newInstance(102));
        }
        LogUtils.log(TAG, "add note");
        mFragments.add(UpdateGuideDetailItem125Fragment.newInstance(103));
        if (isMirrorSupport()) {
            LogUtils.log(TAG, "add mirror");
        }
        // Taken after the list is final, so the bounds match what the adapter serves.
        mTotalCount = mFragments.size();

        mVpDetail.setAdapter(new DetailPagerAdapter(getChildFragmentManager()));
        // The listener is handed this fragment.
        mVpDetail.setOnPageChangeListener(new DetailPageChangeListener(this));
    }

    /**
     * True only when Build.DEVICE is in the mirror support array and the system is Android R or
     * later.
     */
    private boolean isMirrorSupport() {
        String[] supportDeviceStr = getActivity().getResources().getStringArray(R.array.miui_main_update_mirror_support);
        List<String> strings = Arrays.asList(supportDeviceStr);
        String deviceName = Build.DEVICE;
        LogUtils.log(TAG, "deviceName: " + deviceName);
        return strings.contains(deviceName) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
    }

    private void switchPrePage() {
        // On the first page, back leaves the guide.
        if (mCurrentIndex == 0) {
            finish();
        } else if (mCurrentIndex > 0 && mCurrentIndex < mTotalCount) {
            mVpDetail.setCurrentItem(mCurrentIndex - 1, true);
        }
    }

    private void switchNextPage() {
        // With pages 101, 102 and 103 the count is 3, so index 2 takes this branch.
        if (mCurrentIndex >= mTotalCount -1) {
            //最后一页，完成闭环，跳转
            LogUtils.log(TAG, "ringPath: " + ControlCenterHolder.ringPath);
            // Statistics are recorded before the ring is written and before the screen closes.
            dealRingAfterStatistics();
            // Runs the settings write on the IO scheduler. The screen does not wait for it, and an
            // exception from the write is only logged.
            mRxManager.subscribe(Observable.create(emitter -> {
                if (!TextUtils.isEmpty(ControlCenterHolder.ringPath)) {
                    try {
                        Settings.System.putString(getContext().getContentResolver(), Settings.System.NOTIFICATION_SOUND, ControlCenterHolder.ringPath);
                    } catch (Exception e) {
                        LogUtils.log(TAG, "saveDefaultSound error: " + e.getMessage());
                    }
                }
            }).subscribeOn(Schedulers.io()));
            // Notifies bus subscribers with CloseHomeEvent, then opens the end screen and finishes
            // this one.
            RxBus.Holder.INSTANCE.post(new CloseHomeEvent());
            Intent intent = new Intent(getActivity(), UpdateEnd125Activity.class);
            getActivity().startActivity(intent);
            finish();
        } else {
            mVpDetail.setCurrentItem(mCurrentIndex + 1, true);
        }
    }

    private void dealRingAfterStatistics() {
        LogUtils.log(TAG, "dealRingAfterStatistics: " + ControlCenterHolder.ringType);
        // Ring types 1 to 4 map to fixed template names; any other type falls back to matching
        // ringTemplate.
        switch (ControlCenterHolder.ringType) {
            case 1:
                StatisticsUtils.trackEvent("ota_ring_set_later", "template", "Amazon");
                break;
            case 2:
                StatisticsUtils.trackEvent("ota_ring_set_later", "template", "Africa");
                break;
            case 3:
                StatisticsUtils.trackEvent("ota_ring_set_later", "template", "Australia");
                break;
            case 4:
                StatisticsUtils.trackEvent("ota_ring_set_later", "template", "Arctic");
                break;
            default:
                if (!TextUtils.isEmpty(ControlCenterHolder.ringTemplate)) {
                    // Case-insensitive substring match: a template of birdcicada_2 reports
                    // BirdCicada, and BirdCicada is checked before WaterDrop.
                    if (ControlCenterHolder.ringTemplate.toLowerCase().contains("BirdCicada".toLowerCase())) {
                        StatisticsUtils.trackEvent("ota_ring_set_later", "template", "BirdCicada");
                    } else if (ControlCenterHolder.ringTemplate.toLowerCase().contains("WaterDrop".toLowerCase())) {
                        StatisticsUtils.trackEvent("ota_ring_set_later", "template", "WaterDrop");
                    } else {
                        StatisticsUtils.trackEvent("ota_ring_set_later", "template", "Others");
                    }
                } else {
                    // A null or empty template reports Empty.
                    StatisticsUtils.trackEvent("ota_ring_set_later", "template", "Empty");
                }
                break;
        }
    }

    /**
     * Serves pages straight from mFragments, so the pager shows whatever that list holds.
     */
    class DetailPagerAdapter extends BasePagerAdapter {

        public DetailPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getPageCount() {
            return mFragments.size();
        }

        @Override
        public Fragment getPageFragment(int index) {
            return mFragments.get(index);
        }
    }
}
