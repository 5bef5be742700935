/*
 * Pages through an update guide passed as the parcelable extra param_update_data, in a ViewPager
 * driven by previous and next buttons. Each page with a non-empty image gets one item fragment.
 * initView finds the views and calls initData, which builds mFragments and the adapter and sets
 * the title. Next on the last page calls switchEndFragment once. It opens the shop link when there
 * is one and the network is up, otherwise UpdateEndActivity, and it records stats and per-page
 * display times.
 */
package com.miui.miservice.main.update;

import com.miui.miservice.R;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import androidx.viewpager.widget.ViewPager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.core.service.common.adapter.BaseFragmentPagerAdapter;
import com.miui.miservice.common.ui.base.BaseFragment;
import app.support.service.common.utils.NetworkUtils;
import com.miui.miservice.common.utils.AppUtils;
import com.miui.miservice.common.utils.LogUtils;
import com.miui.miservice.common.utils.RegionConstants;
import app.core.service.main.page.track.OtaTracker;
import app.core.service.main.page.PageChangeListener;
import app.core.service.main.page.SwitchManager;
import com.app.service.stats.StatisticsUtils;

import com.miui.miservice.data.update.UpdateGuideData;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;


import java.util.ArrayList;
import java.util.List;

public class UpdateGuideDetailFragment extends BaseFragment implements View.OnClickListener {
    public static final String TAG = "MiSrv:UpdateGuideDetailFragment";

    public static final String SHOP_ALLOW_GESTURE = "allowGesture";

    public static final String SHOP_OTA = "ota";

    public static final String SHOP_REF = "ref";

    public static final int SHOP_REQUEST_CODE = 10;


    public UpdateGuideData mGuideData;

    public ViewPager mViewPager;

    public int mCurrentPosition = 0;

    public Button mBtPrePage;

    public Button mBtNextPage;

    /**
     * Built once by initFragment and served directly by PageAdapter, so pager positions index this
     * list, not the guide's page data.
     */
    public List<miuix.appcompat.app.Fragment> mFragments;

    /**
     * Keeps up to three pages on each side of the current one attached to the pager.
     */
    public static final int OFFSCREEN_PAGE_LIMIT = 3;

    /**
     * Counts the pages initFragment actually adds and equals mFragments.size() once it returns;
     * switchNextPage uses it to find the last page.
     */
    public int mTotalCount;

    /**
     * Set on the first call to switchEndFragment, so repeated next taps on the last page launch
     * the end screen only once.
     */
    public boolean hasJumpEnd = false;

    public SwitchManager mSwitchManager = new SwitchManager();

    @Override
    public int getLayoutId() {
        return R.layout.miui_main_fragment_update_detail;
    }

    @Override
    public void initView() {
        mViewPager = mRootView.findViewById(R.id.vp_update_detail);
        mBtPrePage = mRootView.findViewById(R.id.bt_pre_page);
        mBtNextPage = mRootView.findViewById(R.id.bt_next_page);
        // Called here while mGuideData is still null, which sets an empty title; initData calls it
        // again after the data is loaded.
        initTitleBar();
        initListener();
        initData();
    }

    @Override
    public void initViewModel() {
    }


    private void initData() {
        // The guide data is required; without it the page closes before any fragment or adapter is
        // built.
        if (getActivity().getIntent() == null || getActivity().getIntent().getParcelableExtra("param_update_data") == null) {
            this.finish();
            return;
        }

        mGuideData = getActivity().getIntent().getParcelableExtra("param_update_data");
        mBtNextPage.setVisibility(View.VISIBLE);
        initFragment();
        initViewPager();
        initTitleBar();
    }

    private void initFragment(){
        mFragments = new ArrayList<>();
        for(int position=0; position<mGuideData.getPageData().size(); position++){
            // Page data and the ota page id list are read with the same index, so the id list must
            // be at least as long as the page list.
            Integer otaId = mGuideData.getOtaPageIdList().get(position);
            boolean isExternalUrl = mGuideData.getExternalData(otaId)!=null;
            String imgUrl = mGuideData.getPageData().get(position);

            if(TextUtils.isEmpty(imgUrl)){
                continue;
            }

            // Global builds outside region 1 skip pages served from this gallery host
            if(RegionConstants.isGlobal()){
                if (!TextUtils.equals(RegionConstants.DEFAULT_REGION, AppUtils.getRegion(getActivity()))
                        && imgUrl.contains("files.example/gallery/v2")) {
                    LogUtils.info(TAG, "in international build gallery not notSupport, not add");
                    continue;
                }
            }
            // Skipped pages leave gaps. With three pages where the second URL is empty, two
            // fragments are added and mTotalCount becomes 2. Their ids are "0" and "2", the
            // original positions that countPageDisplayTime maps back to ota ids.
            mTotalCount += 1;
            UpdateGuideDetailItemFragment updateDetailItemFragment = UpdateGuideDetailItemFragment.newInstance(imgUrl, Integer.toString(position),isExternalUrl);
            mFragments.add(updateDetailItemFragment);
        }
    }

    private void initListener() {
        mViewPager.setOnPageChangeListener(new PageChangeListener(this));
        mBtNextPage.setOnClickListener(this);
        mBtPrePage.setOnClickListener(this);

    }

    private void initTitleBar() {
        if(null != getActionBar()) {
            getActionBar().setTitle(mGuideData == null ? "" : mGuideData.getTitle());
            getActionBar().setDisplayHomeAsUpEnabled(false);
            setImmersionMenuEnabled(false);
        }
    }

    private void initViewPager() {
        mViewPager.setOffscreenPageLimit(OFFSCREEN_PAGE_LIMIT);
        UpdateGuideDetailFragment.PageAdapter pageAdapter = new UpdateGuideDetailFragment.PageAdapter(getChildFragmentManager());
        mViewPager.setAdapter(pageAdapter);
    }

    class PageAdapter extends BaseFragmentPagerAdapter {

        public PageAdapter(FragmentManager fm) {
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

    private void switchNextPage() {
        LogUtils.info(TAG, "switchNextPage mCurrentPosition: " + mCurrentPosition);
        // With 3 pages, position 2 is the last and leads to the end screen. With no pages
        // mTotalCount is 0, so 0 >= -1 and the first tap goes straight to the end.
        if (mCurrentPosition >= mTotalCount - 1) {
            LogUtils.info(TAG, "switchNextPage this is last page");
            switchEndFragment();
        } else {
            mViewPager.setCurrentItem(mCurrentPosition + 1, true);
        }
    }


    private void switchPrePage() {
        LogUtils.info(TAG, "switchPrePage mCurrentPosition: " + mCurrentPosition);
        // On the first page this is a no-op.
        if (mCurrentPosition != 0 && null != mViewPager) {
            mViewPager.setCurrentItem(mCurrentPosition - 1, true);
        }
    }

    private void switchEndFragment() {
        LogUtils.info(TAG, "switchEndFragment");
        if (getActivity() != null) {
            if (hasJumpEnd) {
                return;
            } else {
                hasJumpEnd = true;
            }

            boolean isWebAction = mGuideData.hasShopLink();
            // The shop is used only when the guide has a shop link and the network is connected;
            // the recorded stat value is 1 for the shop and 0 for the end page.
            if (isWebAction && NetworkUtils.isNetworkConnected(getActivity())) {
                LogUtils.info(TAG, "switch shop page!");
                try {
                    OtaTracker.Holder.INSTANCE.setShop(true);
                    StatisticsUtils.record("ota_detail_next_page", "ota_id_" + UpdateGuideActivity.paramResId, "1");
                    Intent newIntent = new Intent(Intent.ACTION_VIEW);
                    newIntent.setData(Uri.parse(mGuideData.getAppShopLink()));
                    newIntent.putExtra(SHOP_REF, SHOP_OTA);
                    newIntent.putExtra(SHOP_ALLOW_GESTURE, 0);
                    // Started for result with ref=ota and allowGesture=0, so onActivityResult can
                    // open the end page when the shop returns.
                    getActivity().startActivityForResult(newIntent, SHOP_REQUEST_CODE);

                } catch (Exception exception) {
                    LogUtils.info(TAG, "switch shop page failed!" + exception.getMessage());
                    // If the shop cannot be opened, the tracker is told and the page closes
                    // without showing the end screen.
                    OtaTracker.Holder.INSTANCE.onSwitchFailed(getActivity());
                    finish();
                }
            } else {
                LogUtils.info(TAG, "switch end page!");
                OtaTracker.Holder.INSTANCE.setShop(false);
                StatisticsUtils.record("ota_detail_next_page", "ota_id_" + UpdateGuideActivity.paramResId, "0");
                Intent newIntent = new Intent(getActivity(), UpdateEndActivity.class);
                newIntent.putExtra("param_update_data", mGuideData);
                getActivity().startActivity(newIntent);
                finish();
            }
            // Runs mSwitchManager.start on an io thread and holds the subscription in mRxManager;
            // the lambda never calls the emitter, so nothing is emitted.
            mRxManager.subscribe(Observable.create(emitter ->
                    mSwitchManager.start(getActivity())).subscribeOn(Schedulers.io()));
            countPageDisplayTime();
        }

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.info(TAG,"requestCode: "+requestCode+" resultCode: "+resultCode);
        switch (requestCode) {
            // Whatever the result code, returning from the shop opens the end page with the same
            // guide data and closes this one.
            case SHOP_REQUEST_CODE:
                Intent newIntent = new Intent(getActivity(), UpdateEndActivity.class);
                newIntent.putExtra("param_update_data", mGuideData);
                getActivity().startActivity(newIntent);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.bt_pre_page) {
            switchPrePage();
        } else if (view.getId() == R.id.bt_next_page) {
            if (mSwitchManager != null) {
                // SwitchManager gets the position being left before switchNextPage moves the
                // pager.
                mSwitchManager.start(getActivity(), mCurrentPosition);
            }
            switchNextPage();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setThemeRes(R.style.AppTheme_DayNight);
    }

    private void countPageDisplayTime() {
        if(mFragments != null && mFragments.size() > 0){
            int total = mFragments.size();
            for(int i=0; i<total; i++){
                miuix.appcompat.app.Fragment fragment = mFragments.get(i);
                // Maps the fragment's id argument, its original page position, back to the ota
                // page id used in the stat key.
                Integer id = mGuideData.getOtaPageIdList().get(Integer.parseInt(fragment.getArguments().getString(UpdateGuideDetailItemFragment.PARAM_ID)));
                if(fragment instanceof UpdateGuideDetailItemFragment){
                    long totalTime ;
                    // Only the last fragment, the page on screen when the end is reached, uses
                    // countTotalTime; the others report their stored getTotalTime.
                    if(i == total - 1){
                        totalTime = ((UpdateGuideDetailItemFragment)fragment).countTotalTime();
                    }else {
                        totalTime = ((UpdateGuideDetailItemFragment)fragment).getTotalTime();
                    }
                    String interval = getTimeInterval(totalTime);
                    LogUtils.info(TAG,"id: "+id+" totalTime: "+totalTime+" interval: "+interval);
                    StatisticsUtils.record("ota_page_display_time","ota_id_"+id,interval);

                }
            }
        }
    }

    /**
     * Buckets a duration in milliseconds into one-second ranges with inclusive upper bounds. 1000
     * gives "0-1", 2500 gives "2-3", 9000 gives "8-9" and anything above 9000 gives "9+". Zero or
     * negative values give "0-1".
     */
    private String getTimeInterval(long time){
        if(time<=1000){
            return "0-1";
        }
        if(time<=2000){
            return "1-2";
        }
        if(time<=3000){
            return "2-3";
        }
        if(time<=4000){
            return "3-4";
        }
        if(time<=5000){
            return "4-5";
        }
        if(time<=6000){
            return "5-6";
        }
        if(time<=7000){
            return "6-7";
        }
        if(time<=8000){
            return "7-8";
        }
        if(time<=9000){
            return "8-9";
        }
        return "9+";
    }
}
