/*
 * Shows the guide screen as a RecyclerView driven by GuideAdapter, with an optional banner at the
 * top and a footer at the end. Card data comes from the fragment arguments, from GuideRouter
 * calling refreshData, or from a RefreshEvent. That event reloads the cards from the database or
 * reapplies mCachedData. The options menu offers privacy and a restore item, which appears only
 * when the launcher's app-hide provider reports this app as hidden. The banner is paused and
 * resumed with the fragment lifecycle and visibility changes.
 */
package com.miui.miservice.guide;

import com.miui.miservice.R;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import androidx.recyclerview.widget.RecyclerView;

import com.miui.miservice.common.ui.base.BaseFragment;
import lib.service.module.common.mvvm.rx.RxEvent;
import com.app.core.common.router.ConfigManager;
import com.miui.miservice.common.utils.AppUtils;
import com.miui.miservice.common.utils.LogUtils;
import com.service.shared.common.util.PrivacyUtils;
import lib.service.module.guide.VisibilityChangedListener;
import lib.service.module.guide.adapter.GuideAdapter;
import lib.service.module.guide.widget.GuideBannerView;
import lib.service.module.guide.widget.GuideFooterView;

import com.miui.miservice.data.guide.GuideBannerData;
import com.miui.miservice.data.guide.GuideData;
import com.miui.miservice.data.guide.GuideResData;

import androidx.appcompat.app.ActionBar;

import java.util.List;

public class GuideFragment extends BaseFragment<GuideViewModel, GuideModel> implements VisibilityChangedListener {

    public static final String TAG = "MiSrv:GuideFragment";

    public GuideAdapter mGuideAdapter;
    public GuideBannerView mBanner;
    public GuideFooterView mFooterView;
    /**
     * Banner data is set only on the first non-empty list; later banner lists leave its content
     * unchanged.
     */
    public boolean mHasBannerInit = false;
    /**
     * Last non-empty card list; empty or null lists never replace it.
     */
    public List<GuideData> mCachedData;

    /**
     * Provider URI, call-method names and bundle keys used with the launcher's app-hide content
     * provider.
     */
    public static final String URI_APP_HIDE = "content://com.miui.home.app.hide";
    public static final String METHOD_IS_HIDE = "isAppHidded";
    public static final String METHOD_RESTORE = "restoreHiddenApp";
    public static final String PARAM_PACKAGE_NAME = "packageName";
    public static final String PARAM_ACTIVITY_NAME = "activityName";
    public static final String PARAM_SERIAL_NUMBER = "serialNumber";

    @Override
    public int getLayoutId() {
        return R.layout.miui_guide_layout_fragment_guide;
    }

    @Override
    public void initView() {
        RecyclerView rv = mRootView.findViewById(R.id.rv_guide);
        mGuideAdapter = new GuideAdapter(getActivity());
        rv.setAdapter(mGuideAdapter);

        // default refresh data
        if (getArguments() != null) {
            // A missing "param_guide_data" entry yields null, which refreshData ignores.
            refreshData(getArguments().getParcelable("param_guide_data"));
        }
        initActionBar();
    }

    @Override
    public void initViewModel() {
        mRxManager.onEvent(RxEvent.RefreshEvent.class, data -> {
            // When loadNet is true the cards are reloaded from the local database; otherwise the
            // cached list is reapplied, which does nothing while the cache is still null.
            if (data.loadNet) {
                loadDataFromDB();
            } else {
                refreshCardData(mCachedData);
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setThemeRes(R.style.MiServiceGuideHomeTheme);
    }

    private void initActionBar() {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            // Inside the settings container with that display key the action bar is hidden;
            // elsewhere it gets the title and no up arrow.
            if (getArguments() != null
                    && ":miui:settings_av".equals(getArguments().getString(":miui:display.container"))) {
                actionBar.hide();
            } else {
                actionBar.setDisplayHomeAsUpEnabled(false);
                actionBar.setTitle(getString(R.string.miui_guide_top_bar_title));
            }
        }
    }

    private void loadDataFromDB() {
        LogUtils.i(TAG, "loadDataFromDB loadNet: ");
        // Tracked by mRxManager's CompositeDisposable; on error the message is only logged and the
        // list keeps its current cards.
        mRxManager.compositeDisposable.add(mViewModel.loadDataFromDB().subscribe(
                list -> refreshCardData(list),
                throwable -> LogUtils.e(TAG, throwable.getMessage(), throwable)));
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        if (mBanner != null) {
            if (visible) {
                mBanner.resume();
            } else {
                mBanner.pause();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mBanner != null) {
            mBanner.resume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mBanner != null) {
            mBanner.pause();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.miui_guide_menu, menu);
        // The restore item starts hidden and refreshMenuVisible may reveal it.
        refreshMenuVisible(menu.findItem(R.id.menu_item_add_description));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == R.id.menu_item_privacy && getActivity() != null) {
            PrivacyUtils.openPrivacy(getActivity());
        } else if (menuItem.getItemId() == R.id.menu_item_add_description && getActivity() != null) {
            restoreMenu(menuItem);
        }
        // Returns false for every item, so selection is never reported as consumed.
        return false;
    }

    /**
     * 刷新数据
     */
    public void refreshData(GuideResData data) {
        if (data == null) {
            return;
        }
        LogUtils.i(TAG, "refreshData");
        refreshCardData(data.getCardList());
        // On pads only the banner update is delayed by 500 ms; the cards are set right away.
        if (AppUtils.isPad()) {
            mRootView.postDelayed(() -> refreshBannerData(data.getBannerList()), 500);
        } else {
            refreshBannerData(data.getBannerList());
        }
    }

    /**
     * 刷新轮播数据
     */
    private void refreshBannerData(List<GuideBannerData> bannerList) {
        LogUtils.i(TAG, "refreshBannerData");
        // A null banner list changes nothing, while an empty list removes the banner below.
        if (getActivity() == null || bannerList == null) {
            return;
        }
        if (bannerList.size() > 0) {
            // The banner view is built once and reused; every non-empty call reattaches it and
            // redraws the whole list.
            if (mBanner == null) {
                mBanner = new GuideBannerView(getActivity());
            }
            if (!mHasBannerInit) {
                mBanner.setData(bannerList);
                mHasBannerInit = true;
            }
            mGuideAdapter.banner = mBanner;
            mGuideAdapter.notifyDataSetChanged();
        } else {
            if (mGuideAdapter.banner != null) {
                // Clears the banner, then reports one item removed at position 0, the banner's
                // place at the top.
                mGuideAdapter.banner = null;
                mGuideAdapter.notifyItemRangeRemoved(0, 1);
            }
        }
    }

    /**
     * 刷新列表数据
     */
    private void refreshCardData(List<GuideData> cardList) {
        // Empty or null lists are ignored, so the adapter keeps its previous cards.
        if (cardList == null || cardList.size() <= 0) {
            return;
        }
        mCachedData = cardList;
        LogUtils.i(TAG, "refreshCardData");
        if (mGuideAdapter != null) {
            mGuideAdapter.setData(cardList);
        }
        refreshFooterView();
    }

    private void refreshFooterView() {
        // The footer is created once; the change is reported on the adapter's last position, where
        // the footer sits.
        if (mFooterView == null && getActivity() != null) {
            mFooterView = new GuideFooterView(getActivity());
            mGuideAdapter.footerView = mFooterView;
            mGuideAdapter.notifyItemChanged(mGuideAdapter.getItemCount() - 1);
        }
    }

    private void refreshMenuVisible(MenuItem item) {
        try {
            LogUtils.i(TAG, "refreshMenuVisible");
            // Hidden first, so any failure below leaves the item hidden.
            item.setVisible(false);
            Uri uri = Uri.parse(URI_APP_HIDE);
            Bundle bundle = new Bundle();
            String packageName = getActivity().getPackageName();
            // Activity name sent to the provider is the class registered as route 0 in
            // ConfigManager.
            String className = ((Class<?>) ConfigManager.Holder.INSTANCE.getRouteClass(0)).getName();
            bundle.putString(PARAM_PACKAGE_NAME, packageName);
            bundle.putString(PARAM_ACTIVITY_NAME, className);
            bundle.putString(PARAM_SERIAL_NUMBER, "0");

            final Bundle result = getActivity().getContentResolver().call(uri, METHOD_IS_HIDE, null, bundle);
            if (result != null) {
                // Shown only when the provider's "result" string is exactly "true"; a null bundle
                // keeps it hidden.
                item.setVisible(TextUtils.equals(result.getString("result"), "true"));
            }
        } catch (Throwable e) {
            LogUtils.e(TAG, "refreshMenuVisible error!", e);
        }
    }

    private void restoreMenu(MenuItem item) {
        try {
            LogUtils.i(TAG, "restoreMenu");
            Uri uri = Uri.parse(URI_APP_HIDE);
            Bundle bundle = new Bundle();
            String packageName = getActivity().getPackageName();
            String className = ((Class<?>) ConfigManager.Holder.INSTANCE.getRouteClass(0)).getName();
            bundle.putString(PARAM_PACKAGE_NAME, packageName);
            bundle.putString(PARAM_ACTIVITY_NAME, className);
            bundle.putString(PARAM_SERIAL_NUMBER, "0");

            // The provider's reply is ignored, and the item is hidden after the call whatever it
            // returns.
            getActivity().getContentResolver().call(uri, METHOD_RESTORE, null, bundle);
            item.setVisible(false);
        } catch (Throwable e) {
            LogUtils.e(TAG, "refreshMenuVisible error!", e);
        }
    }
}
