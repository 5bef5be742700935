/*
 * Shows a city picker made of a letter-grouped city list, a side alphabet bar, and a header button
 * with the located city. initViewModel starts loadAllCity, which switches between lazily inflated
 * loading and error views. On success it hands the list to the adapter and a section indexer to
 * the bar. Choosing a list row, the header city or a search result puts the name under
 * SELECTED_AREA_NAME in an OK result and finishes the activity. When no city is known, tapping the
 * header asks for location permission and starts LbsUtil, whose LbsCallback receives this
 * fragment, and location is stopped when the view is destroyed.
 */
package com.miui.miservice.mine.address;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.miui.miservice.common.ui.base.BaseFragment;
import com.miui.miservice.R;
import mine.module.adapter.AddressAdapter;
import mine.module.adapter.AddressIndexerListener;
import mine.module.adapter.AddressScrollListener;
import mine.module.adapter.AddressSectionIndexer;
import mine.module.adapter.LbsCallback;
import core.app.service.mine.lbs.LbsUtil;
import shared.reactive.compose.transform.RxTransformer;
import com.app.service.stats.StatisticsUtils;

import com.miui.miservice.common.launcher.ModuleApplication;
import com.miui.miservice.data.mine.MineDistrictInfo;

import miuix.animation.Folme;
import miuix.animation.ITouchStyle;

import miuix.miuixbasewidget.widget.AlphabetIndexer;
import miuix.recyclerview.widget.RecyclerView;

public class MineAddressFragment extends BaseFragment<AddressViewModel, AddressModel> {
    public static final int RESULT_CODE_GPS = 1;         //GPS
    /**
     * Shares the value 1 with RESULT_CODE_GPS; this one is matched as a request code in
     * onActivityResult, the other is sent as a result code.
     */
    public static int REQUEST_CODE_SEARCH = 1;
    /**
     * Extra key used both for the located city passed in and for the chosen city sent back to the
     * caller.
     */
    public static final String SELECTED_AREA_NAME = "extra_arad_name";
    public static final int REQUEST_CODE_LOCATION_PERMISSION = 3;     //请求GPS权限

    public View mErrorView;          //错误界面
    public View mLoadingView;          //加载界面
    public TextView mTvRetry;          //重试按钮

    public AddressAdapter mAdapter;
    public AlphabetIndexer mAlphabetIndexer;//右边字母导航条
    /**
     * Read from the launching intent in onCreate and replaced by loadCityData; when empty, tapping
     * the header requests location instead of choosing a city.
     */
    public String gpsCity;                     //gps定位城市
    public LbsUtil mLbsUtil;
    public TextView mGPSCityView;

    @Override
    public void initView() {
        initTitleBar();
        RecyclerView rvAddress = mRootView.findViewById(R.id.rv_address);
        rvAddress.setSpringEnabled(false);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(),
                LinearLayoutManager.VERTICAL, false);
        rvAddress.setLayoutManager(layoutManager);
        mAdapter = new AddressAdapter();
        rvAddress.setAdapter(mAdapter);
        // Rows pass the tapped MineDistrictInfo, and only its name is returned.
        mAdapter.onItemClickListener = data -> setChooseItem(data);

        View header = LayoutInflater.from(getContext()).inflate(R.layout.miui_mine_choose_province_list_header, null);
        // The header text depends on gpsCity, so the intent must have been read in onCreate before
        // this runs.
        setUpHeaderView(header);
        mAdapter.headerView = header;
        mAdapter.notifyDataSetChanged();
        mAlphabetIndexer = mRootView.findViewById(R.id.miuix_indexer);
        mAlphabetIndexer.setVisibility(View.VISIBLE);
        // Both listeners receive this fragment; the indexer listener also gets the layout manager
        // it needs to move the list.
        mAlphabetIndexer.setOnIndexedListener(new AddressIndexerListener(this, layoutManager));
        rvAddress.addOnScrollListener(new AddressScrollListener(this));
    }

    @Override
    public int getLayoutId() {
        return R.layout.miui_mine_address;
    }

    @Override
    public void initViewModel() {
        // The success callback uses mAdapter and mAlphabetIndexer, so initView must have created
        // them before loading starts.
        loadAllCity();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setThemeRes(R.style.miui_mine_theme);
        //获取通过intent传递过来的GPS定位城市
        gpsCity = getActivity().getIntent().getStringExtra(SELECTED_AREA_NAME);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result from the search screen is forwarded, and its intent is passed back
        // unchanged as this activity's result.
        if (requestCode == REQUEST_CODE_SEARCH && resultCode == Activity.RESULT_OK) {
            setChooseItem(data);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // mLbsUtil exists only once startLbs has run, so nothing is stopped when location was
        // never requested.
        if (mLbsUtil != null) {
            mLbsUtil.stopLocation();
        }
    }

    /**
     * 显示定位城市
     *
     * @param cityValue 定位结果
     */
    public final void loadCityData(String cityValue) {
        // An empty value keeps the previous gpsCity and header text.
        if (TextUtils.isEmpty(cityValue)) {
            return;
        }
        gpsCity = cityValue;
        // mGPSCityView is set in setUpHeaderView, so this needs initView to have run first.
        mGPSCityView.setText(cityValue);
    }


    /**
     * 初始化标题栏
     */
    private void initTitleBar() {
        if (getActivity() == null || getActionBar() == null) {
            return;
        }
        getActionBar().setTitle(getString(R.string.miui_mine_select_city));
        // 关闭沉浸式菜单
        setImmersionMenuEnabled(false);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // 设置返回键点击事件
        finish();
        // Every menu item closes the screen; returning false leaves the event unconsumed for other
        // handlers.
        return false;
    }

    private void setUpHeaderView(View header) {
        mGPSCityView = header.findViewById(R.id.tv_selectcity_gpscity_btn);
        mGPSCityView.setText(TextUtils.isEmpty(gpsCity) ? "定位失败" : gpsCity);
        // 按压缩放动效
        ITouchStyle touchStyle = Folme.useAt(mGPSCityView).touch();
        // A press dims the button to 0.8 alpha while keeping scale 1.0, so it fades without
        // shrinking.
        touchStyle.setAlpha(0.8F, ITouchStyle.TouchType.DOWN);
        touchStyle.setScale(1.0F, ITouchStyle.TouchType.DOWN);
        touchStyle.handleTouchOf(mGPSCityView);
        mGPSCityView.setOnClickListener(v -> {
            // With a known city the tap first sets a GPS result with null data, then setChooseItem
            // sets the OK result; the activity keeps only the last setResult, so the OK result is
            // returned.
            if (!TextUtils.isEmpty(gpsCity)) {
                setGpsCityResult(null);
                Intent intent = new Intent();
                intent.putExtra(SELECTED_AREA_NAME, gpsCity);
                setChooseItem(intent);
            } else {
                requestLbs();
            }
        });
    }

    /**
     * getActivity must be non-null here; the activity finishes with the given intent as an OK
     * result.
     */
    private void setChooseItem(Intent data) {
        // 设置返回数据
        getActivity().setResult(Activity.RESULT_OK, data);
        getActivity().finish();
    }

    private void setChooseItem(MineDistrictInfo data) {
        // As with the header tap, this GPS result is overwritten by the OK result set next.
        setGpsCityResult(null);
        Intent intent = new Intent();
        intent.putExtra(SELECTED_AREA_NAME, data.name);
        setChooseItem(intent);
    }

    /**
     * 展示加载界面
     */
    private void showLoadingView() {
        if (getActivity() == null) {
            return;
        }
        // A ViewStub can be inflated only once, so it is inflated on first use and the inflated
        // view is reused afterwards.
        if (mLoadingView == null) {
            ViewStub viewStub = mRootView.findViewById(R.id.mine_loading_stub_id);
            viewStub.inflate();
            mLoadingView = mRootView.findViewById(R.id.mine_loading_stub_inflated_id);
        }
        mLoadingView.setVisibility(View.VISIBLE);
        dismissErrorView();
    }

    /**
     * 展示错误界面
     */
    private void showErrorView() {
        // The first call inflates the stub and keeps the inflated view as it comes; later calls
        // only make it visible again.
        if (mErrorView == null) {
            ViewStub viewStub = mRootView.findViewById(R.id.mine_error_stub_id);
            viewStub.inflate();
            mErrorView = mRootView.findViewById(R.id.mine_error_stub_inflated_id);
            mTvRetry = mRootView.findViewById(R.id.tv_net_error_retry);
        } else {
            mErrorView.setVisibility(View.VISIBLE);
        }

        if (mTvRetry != null) {
            // The retry listener is set again on each error, replacing the previous one; a retry
            // shows loading and reloads the whole list.
            mTvRetry.setOnClickListener(v -> {
                showLoadingView();
                loadAllCity();
            });
        }
        // Loading and error views exclude each other, since each show method hides the other one.
        dismissLoadingView();
    }

    /**
     * 去除加载界面
     */
    private void dismissLoadingView() {
        if (mLoadingView != null && mLoadingView.getVisibility() == View.VISIBLE) {
            mLoadingView.setVisibility(View.GONE);
        }
    }

    /**
     * 去除错误界面
     */
    private void dismissErrorView() {
        if (mErrorView != null && mErrorView.getVisibility() == View.VISIBLE) {
            mErrorView.setVisibility(View.GONE);
        }
    }

    /**
     * 获取所有城市
     */
    private void loadAllCity() {
        showLoadingView();
        // The subscription goes through mRxManager; any failure in the request or the mapping
        // shows the error view with its retry button.
        mRxManager.subscribe(mViewModel.getAddressData(RxTransformer.getCommonParams()),
                indexData -> {
                    dismissLoadingView();
                    mAdapter.setData(indexData.list);
                    // A new section indexer is built for each result, pairing the fragment with
                    // that data's sections.
                    mAlphabetIndexer.setSectionIndexer(new AddressSectionIndexer(this, indexData));
                }, throwable -> showErrorView()
        );
    }

    /**
     * Returns true only if every listed permission is granted; null or empty input gives false,
     * and the loop stops at the first denial. Example: coarse granted and fine denied gives false.
     */
    private boolean permissionGranted(String[] permissions) {
        boolean granted = false;
        if (permissions == null || permissions.length == 0) {
            return granted;
        }
        Context context = getContext();
        for (String permission : permissions) {
            granted = ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
            if (!granted) {
                break;
            }
        }
        return granted;
    }

    private void requestLbs() {
        // Repeats the click handler's check, so nothing happens when a city is already known.
        if (TextUtils.isEmpty(gpsCity)) {//定位失败才去请求权限
            if (!permissionGranted(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION})) {
                // Both location permissions are asked for together, and the answer arrives in
                // onRequestPermissionsResult under REQUEST_CODE_LOCATION_PERMISSION.
                requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_CODE_LOCATION_PERMISSION);
            } else {
                startLbs();
            }
        }

    }

    private void startLbs() {
        if (mLbsUtil == null) {
            // Built once with the application instance rather than the fragment context, then
            // reused for later starts.
            mLbsUtil = new LbsUtil(ModuleApplication.sInstance);
        }
        mLbsUtil.startLocation(new LbsCallback(this));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // 处理用户权限选择结果
        switch (requestCode) {
            case REQUEST_CODE_LOCATION_PERMISSION:
                boolean granted = false;
                // Only the first grant result is checked, which is coarse location in the
                // requested order, so fine location may still be denied here.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //权限获取成功，开始定位
                    startLbs();
                    granted = true;
                } else {
                    //权限被拒绝，沿用原来保存的值
                    loadCityData(gpsCity);
                }
                // The outcome is tracked whether permission was granted or denied.
                StatisticsUtils.track("click_mine_lbs_permission", "lbs_granted", Boolean.valueOf(granted));
                break;
            default:
                break;
        }
    }

    /**
     * The parameter hides the field, so this sends the argument, not the stored city, under the
     * "data" extra with result code RESULT_CODE_GPS; callers here pass null.
     */
    public final void setGpsCityResult(String gpsCity) {
        Intent intent = new Intent();
        intent.putExtra("data", gpsCity);
        getActivity().setResult(RESULT_CODE_GPS, intent);
    }
}
