/*
 * Hosts three bottom tabs (guide, feedback, mine) and swaps their child fragments in one
 * container. Each tab fragment is built by reflection from the class name the router returns for a
 * fixed key, created lazily on first visit and kept for reuse. switchFragment hides the current
 * child and then adds or shows the next one. Setup runs through initView (locale check, tab views,
 * listeners) and then initViewModel (launch index, OTA upload, mine-tab flag refresh, first tab).
 * Guide cards arrive from the view model, the stored copy first and the network copy second, and
 * reach the guide fragment as router messages.
 */
package com.miui.miservice.main;

import com.miui.miservice.R;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import lib.extension.android.helper.AppHelper;
import com.miui.miservice.common.ui.base.BaseFragment;
import lib.service.module.common.mvvm.rx.RxEvent;
import com.app.core.common.router.ConfigManager;
import com.miui.miservice.common.utils.AppUtils;
import com.miui.miservice.common.utils.LogUtils;
import com.miui.miservice.common.utils.RegionConstants;
import com.service.core.main.TabCallback;
import com.service.core.main.stat.ota.OtaStatisticJob;
import com.app.service.stats.StatisticsUtils;

import io.reactivex.functions.Consumer;

import com.miui.miservice.data.main.MineGlobalData;

import androidx.fragment.app.Fragment;

import java.util.HashSet;
import java.util.Set;

public class MainFragment extends BaseFragment<MainViewModel, MainModel> implements View.OnClickListener, TabCallback {
    public static final String TAG = "MiSrv:MainFragment";
    public static final int TAB_TOTAL_COUNT = 3;
    public static final int INDEX_GUIDE = 0;
    public static final int INDEX_FEEDBACK = 1;
    public static final int INDEX_MINE = 2;
    /**
     * Views are indexed by the INDEX_ constants. initBottomTabView fills them and
     * updateBottomTabViewStatus reads them, so the lookup must run first.
     */
    public TextView[] TAB_TEXT = new TextView[3];
    public ImageView[] TAB_IMAGE = new ImageView[3];
    public View mGuideBottomBar;
    public View mFeedbackBottomBar;
    public View mMineBottomBar;
    public View mDividerView;
    public Fragment mGuideFragment;
    public Fragment mFeedbackFragment;
    public Fragment mMineFragment;
    /**
     * Holds the child now shown, or null until the first successful switch. While it is null,
     * touch dimming, key handling and result forwarding all do nothing.
     */
    public Fragment currentFragment;
    /**
     * Class names of fragments added to the child manager. switchFragment shows a fragment only
     * when its class is listed here and it is already added; otherwise it adds the fragment.
     */
    public Set<String> fragmentTags = new HashSet();
    /**
     * The "index" value from the launch arguments or a new intent. switchFragment(int) sets it to
     * an empty string after each switch.
     */
    public String mIntentIndex;

    /**
     * While a finger is down, dims the first child of the touched tab, dimming more when that tab
     * is not the one already shown.
     */
    class TabTouchListener implements View.OnTouchListener {
        public TabTouchListener() {
        }

        /**
         * Returns false in every case, so the touch is not consumed and the click listener set in
         * initListener still fires.
         */
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (MainFragment.this.currentFragment == null) {
                return false;
            }
            // Each branch compares the shown child's class name with the one the router gives for
            // that tab's key. The mine key depends on AppHelper.isShowMineTab, the same choice
            // switchToMineFragment makes.
            if (v.getId() == R.id.rl_main_bottom_item_guide) {
                updateTabAlpha(v, TextUtils.equals(MainFragment.this.currentFragment.getClass().getName(), (String) ConfigManager.Holder.INSTANCE.getClassName(16777216)), event);
            } else if (v.getId() == R.id.rl_main_bottom_item_feedback) {
                updateTabAlpha(v, TextUtils.equals(MainFragment.this.currentFragment.getClass().getName(), (String) ConfigManager.Holder.INSTANCE.getClassName(33554432)), event);
            } else if (v.getId() == R.id.rl_main_bottom_item_mine) {
                updateTabAlpha(v, TextUtils.equals(MainFragment.this.currentFragment.getClass().getName(), (String) ConfigManager.Holder.INSTANCE.getClassName(AppHelper.isShowMineTab(MainFragment.this.getActivity()) ? 100663296 : 50331648)), event);
            }
            return false;
        }

        public void updateTabAlpha(View tab, boolean isShown, MotionEvent event) {
            if (tab instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) tab;
                if (viewGroup.getChildCount() > 0) {
                    View child = viewGroup.getChildAt(0);
                    if (child != null) {
                        // Action 0 is ACTION_DOWN and 2 is ACTION_MOVE. The shown tab goes to 0.8
                        // and the others to 0.5, while UP, CANCEL or any other action restores
                        // 1.0. Tabs that are not a ViewGroup or have no children are left alone.
                        if (event.getActionMasked() == 0 || event.getActionMasked() == 2) {
                            child.setAlpha(isShown ? 0.8f : 0.5f);
                        } else {
                            child.setAlpha(1.0f);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void initView() {
        setFixedSmallTitle();
        if (getActivity() != null) {
            // On first run no locale is stored, so the current tag is saved here. The comparison
            // below then finds the two equal and leaves the changed flag unset.
            if (TextUtils.isEmpty(AppHelper.getPreferences(getActivity().getApplicationContext()).getString("user_locale", ""))) {
                AppHelper.saveLocale(getActivity().getApplicationContext(), AppUtils.getLocaleTag(getActivity().getApplicationContext()));
            }
            // A stored tag that differs from the current one means the locale changed since it was
            // last saved. The new tag is stored and the changed flag set, and onDestroy clears the
            // flag again.
            if (!TextUtils.equals(AppUtils.getLocaleTag(getActivity().getApplicationContext()), AppHelper.getPreferences(getActivity().getApplicationContext()).getString("user_locale", ""))) {
                LogUtils.debug(TAG, "locale has changed!");
                AppHelper.saveLocale(getActivity().getApplicationContext(), AppUtils.getLocaleTag(getActivity().getApplicationContext()));
                AppHelper.saveLocaleChanged(getActivity().getApplicationContext(), true);
            }
            // Views must be looked up before listeners are attached, because initListener
            // dereferences the bar fields.
            initBottomTabView();
            initListener();
        }
    }

    /**
     * Array slots follow the INDEX_ constants: 0 guide, 1 feedback, 2 mine.
     */
    private void initBottomTabView() {
        this.TAB_TEXT[0] = (TextView) this.mRootView.findViewById(R.id.tv_main_bottom_item_guide);
        this.TAB_TEXT[1] = (TextView) this.mRootView.findViewById(R.id.tv_main_bottom_item_feedback);
        this.TAB_TEXT[2] = (TextView) this.mRootView.findViewById(R.id.tv_main_bottom_item_mine);
        this.TAB_IMAGE[0] = (ImageView) this.mRootView.findViewById(R.id.iv_main_bottom_item_guide);
        this.TAB_IMAGE[1] = (ImageView) this.mRootView.findViewById(R.id.iv_main_bottom_item_feedback);
        this.TAB_IMAGE[2] = (ImageView) this.mRootView.findViewById(R.id.iv_main_bottom_item_mine);
        this.mGuideBottomBar = this.mRootView.findViewById(R.id.rl_main_bottom_item_guide);
        this.mFeedbackBottomBar = this.mRootView.findViewById(R.id.rl_main_bottom_item_feedback);
        this.mMineBottomBar = this.mRootView.findViewById(R.id.rl_main_bottom_item_mine);
        this.mDividerView = this.mRootView.findViewById(R.id.main_bottom_view_divider);
    }

    private void initListener() {
        this.mGuideBottomBar.setOnTouchListener(new TabTouchListener());
        this.mFeedbackBottomBar.setOnTouchListener(new TabTouchListener());
        this.mMineBottomBar.setOnTouchListener(new TabTouchListener());
        this.mGuideBottomBar.setOnClickListener(this);
        this.mFeedbackBottomBar.setOnClickListener(this);
        this.mMineBottomBar.setOnClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.miui_main_fragment_main;
    }

    /**
     * Reads the launch index, schedules the OTA statistic upload, refreshes the mine-tab flag and
     * opens the first tab. All of this is skipped when the fragment has no activity.
     */
    @Override
    public void initViewModel() {
        if (getActivity() != null) {
            if (getArguments() != null) {
                this.mIntentIndex = getArguments().getString("index");
            }
            FragmentActivity activity = getActivity();
            if (activity != null) {
                // start the OTA statistic upload when a pending record exists
                LogUtils.debug("MiSrv:OTAStatisticManager", "startStatisticServiceFromApp");
                // When a pending OTA record exists, the statistic state is reset to 0 and the job
                // is scheduled with no delay.
                if (AppHelper.getOtaUpdateData(activity) != null) {
                    LogUtils.debug("MiSrv:OTAStatisticManager", "need upload statistic service");
                    AppHelper.setOtaStatisticState(activity, 0);
                    OtaStatisticJob.schedule(activity, true, 0L);
                } else {
                    LogUtils.debug("MiSrv:OTAStatisticManager", "Don't need upload statistic service");
                }
            }
            // The flag refresh only subscribes here and its answer arrives later, so the tab
            // switch below does not wait for it.
            dealWithGlobalMineTabVisible();
            switchFeedbackFragmentByIntent();
        }
    }

    /**
     * Runs only in the global region. It fetches whether the mine tab should show and caches the
     * answer under show_mine_tab. A MineTabVisibleEvent is posted only when the fetched value
     * differs from the cached one; for example, cached false and fetched true posts an event
     * carrying true.
     */
    private void dealWithGlobalMineTabVisible() {
        if (RegionConstants.isGlobal()) {
            this.mRxManager.compositeDisposable.add(this.mViewModel.getMineGlobalData(getActivity()).subscribe(new Consumer<MineGlobalData>() {
                @Override
                public void accept(MineGlobalData mineGlobalData) {
                    if (mineGlobalData != null && MainFragment.this.getActivity() != null) {
                        LogUtils.debug(MainFragment.TAG, "GlobalMineTabVisible || current local is " + AppUtils.getLocale(MainFragment.this.getActivity()) + ", is show mine tab: " + mineGlobalData.isData());
                        boolean lastVisible = AppHelper.isShowMineTab(MainFragment.this.getActivity());
                        LogUtils.debug(MainFragment.TAG, "GlobalMineTabVisible || last cache is show mine tab: " + lastVisible);
                        if (lastVisible != mineGlobalData.isData()) {
                            SharedPreferences.Editor editor = AppHelper.getPreferences(MainFragment.this.getActivity()).edit();
                            editor.putBoolean("show_mine_tab", mineGlobalData.isData());
                            editor.apply();
                            MainFragment.this.mRxManager.rxBus.post(new RxEvent.MineTabVisibleEvent(mineGlobalData.isData()));
                        }
                        // The value is written again whether or not it changed, so the preference
                        // holds the latest fetched answer.
                        SharedPreferences.Editor editor = AppHelper.getPreferences(MainFragment.this.getActivity()).edit();
                        editor.putBoolean("show_mine_tab", mineGlobalData.isData());
                        editor.apply();
                    }
                }
            }));
        }
    }

    /**
     * Shows the mine bar in the local region, and in the global region only when the cached flag
     * allows it; otherwise hides the bar. Returns whether the bar is now visible, or returns false
     * without touching it when the activity or the bar is missing.
     */
    private boolean setMineTabVisible() {
        if (getActivity() == null || this.mMineBottomBar == null) {
            return false;
        }
        if (RegionConstants.isLocalRegion(getActivity().getApplicationContext())) {
            this.mMineBottomBar.setVisibility(View.VISIBLE);
            LogUtils.debug(TAG, "setMineTabVisible true");
            return true;
        } else if (RegionConstants.isGlobal() && AppHelper.isShowMineTab(getActivity())) {
            this.mMineBottomBar.setVisibility(View.VISIBLE);
            return true;
        } else {
            LogUtils.debug(TAG, "setMineTabVisible false");
            this.mMineBottomBar.setVisibility(View.GONE);
            return false;
        }
    }

    /**
     * Passes every activity result on to the shown child fragment as well.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (this.currentFragment != null) {
            this.currentFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_main_bottom_item_guide) {
            switchToGuideFragment();
        } else if (v.getId() == R.id.rl_main_bottom_item_feedback) {
            switchToFeedbackFragment();
        } else if (v.getId() == R.id.rl_main_bottom_item_mine) {
            switchToMineFragment();
        } else if (v.getId() == R.id.tv_net_error_retry) {
            // The inflated error view is hidden before reloading, and loadGuideData shows it again
            // if the reload fails with no stored cards.
            this.mRootView.findViewById(R.id.main_error_stub_inflated_id).setVisibility(View.GONE);
            loadGuideData();
        }
    }

    @Override
    public void onDestroy() {
        if (getActivity() != null) {
            // Clears the locale-changed flag that initView may have set.
            AppHelper.saveLocaleChanged(getActivity().getApplicationContext(), false);
        }
        super.onDestroy();
    }

    private void switchToGuideFragment() {
        LogUtils.debug(TAG, "switchToGuideFragment");
        // The guide fragment and its data load happen together once; later visits only reselect
        // the tab and show the same fragment. If reflection fails, the field stays null,
        // switchFragment ignores it, and the next visit tries both again.
        if (this.mGuideFragment == null) {
            this.mGuideFragment = getFragment((String) ConfigManager.Holder.INSTANCE.getClassName(16777216));
            loadGuideData();
        }
        updateBottomTabViewStatus(0);
        switchFragment(this.mGuideFragment);
        StatisticsUtils.track("tab_visible_type", "template", "guide_tab_visible");
    }

    /** The guide tab's cards: the stored ones, then the back end's with the new marks kept, saved and shown. */
    private void loadGuideData() {
        // Stored cards go to the guide fragment before the network call, and the network request
        // is subscribed only after the database emits.
        this.mRxManager.subscribe(this.mViewModel.loadDataFromDB(getActivity()), stored -> {
            ConfigManager.Holder.INSTANCE.sendMessage(16777217, this.mGuideFragment, stored);
            // The stored list is handed to loadDataFromNet so that new marks on stored cards carry
            // over to fetched cards with the same id.
            this.mRxManager.subscribe(this.mViewModel.loadDataFromNet(getActivity(), stored.getCardList()), fetched -> {
                // The fetched cards replace the stored ones and the fetched banners are cached.
                // The fetched data is then sent to the same guide fragment.
                this.mRxManager.subscribe(this.mViewModel.saveDataToDB(fetched.getCardList()));
                this.mRxManager.subscribe(this.mViewModel.saveBannerDataToDB(getActivity(), fetched.getBannerList()));
                ConfigManager.Holder.INSTANCE.sendMessage(16777217, this.mGuideFragment, fetched);
            }, error -> {
                // A network error shows the error view only when there were no stored cards to
                // fall back on. The stub is inflated the first time; after that it is gone from
                // the tree, so the inflated view is found by its own id. The retry button leads
                // back through onClick.
                if (stored.getCardList().isEmpty()) {
                    View stub = this.mRootView.findViewById(R.id.main_error_stub_id);
                    View errorView = stub != null ? ((ViewStub) stub).inflate() : this.mRootView.findViewById(R.id.main_error_stub_inflated_id);
                    errorView.setVisibility(View.VISIBLE);
                    errorView.findViewById(R.id.tv_net_error_retry).setOnClickListener(this);
                }
            });
        });
    }

    private void switchToFeedbackFragment() {
        // Created once. The fragment receives this fragment's own argument bundle, since
        // fixupArguments copies the display keys into the bundle they came from, or null when
        // there are no arguments.
        if (this.mFeedbackFragment == null) {
            this.mFeedbackFragment = getFragment((String) ConfigManager.Holder.INSTANCE.getClassName(33554432));
            if (this.mFeedbackFragment != null) {
                Bundle bundle = fixupArguments(getArguments());
                this.mFeedbackFragment.setArguments(bundle);
            }
        }
        updateBottomTabViewStatus(1);
        switchFragment(this.mFeedbackFragment);
        StatisticsUtils.track("tab_visible_type", "template", "feedback_tab_visible");
    }

    private void switchToMineFragment() {
        // The class is chosen once, from the cached flag at the first visit, so a later flag
        // change does not replace an existing mine fragment.
        if (this.mMineFragment == null) {
            this.mMineFragment = getFragment((String) ConfigManager.Holder.INSTANCE.getClassName(AppHelper.isShowMineTab(getActivity()) ? 100663296 : 50331648));
        }
        // Arguments are replaced on every visit with a fresh bundle that holds only the two
        // display keys.
        if (this.mMineFragment != null) {
            this.mMineFragment.setArguments(fixupArguments(new Bundle()));
        }
        updateBottomTabViewStatus(2);
        switchFragment(this.mMineFragment);
        StatisticsUtils.track("tab_visible_type", "template", "mine_service_tab_visible");
    }

    /**
     * Opens the mine tab only when the launch index is "2" and the device is in the local region.
     * Every other case, including a missing index, opens the feedback tab. It needs a non-null
     * activity, which initViewModel checks before calling.
     */
    private void switchFeedbackFragmentByIntent() {
        LogUtils.debug(TAG, "switchFeedbackFragmentByIntent");
        if (TextUtils.equals(this.mIntentIndex, String.valueOf(2)) && RegionConstants.isLocalRegion(getActivity().getApplicationContext())) {
            switchFragment(!TextUtils.equals(this.mIntentIndex, String.valueOf(2)) ? 1 : 2);
        } else {
            switchFragment(1);
        }
    }

    /**
     * Indexes outside 0 to 2 fall back to the guide tab. mIntentIndex is left empty after any
     * switch.
     */
    private void switchFragment(int fragmentIndex) {
        LogUtils.debug(TAG, "switchFragment index: " + fragmentIndex);
        switch (fragmentIndex) {
            case 0:
                switchToGuideFragment();
                break;
            case 1:
                switchToFeedbackFragment();
                break;
            case 2:
                switchToMineFragment();
                break;
            default:
                switchToGuideFragment();
                break;
        }
        this.mIntentIndex = "";
    }

    /**
     * For example, index 1 selects the feedback text, icon and bar and deselects the other two
     * tabs. An index outside 0 to 2 changes nothing.
     */
    private void updateBottomTabViewStatus(int index) {
        if (index >= 0 && index < 3) {
            for (int i = 0; i < 3; i++) {
                this.TAB_TEXT[i].setSelected(i == index);
                this.TAB_IMAGE[i].setSelected(i == index);
                if (i == 0) {
                    this.mGuideBottomBar.setSelected(i == index);
                } else if (i == 1) {
                    this.mFeedbackBottomBar.setSelected(i == index);
                } else {
                    this.mMineBottomBar.setSelected(i == index);
                }
            }
        }
    }

    /**
     * "0" and unknown values leave the tab unchanged. "1" opens feedback, and "2" opens mine only
     * in the local region. When no switch happens, the index stays stored.
     */
    public void onNewIntent(Intent intent) {
        this.mIntentIndex = intent.getStringExtra("index");
        if (!TextUtils.equals(this.mIntentIndex, String.valueOf(0))) {
            if (TextUtils.equals(this.mIntentIndex, String.valueOf(1))) {
                switchFragment(1);
            } else if (TextUtils.equals(this.mIntentIndex, String.valueOf(2)) && RegionConstants.isLocalRegion(getActivity().getApplicationContext())) {
                switchFragment(2);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // Gives the shown child the first chance at the key. The key counts as unhandled when the
        // child is not a BaseFragment or declines it.
        if ((this.currentFragment instanceof BaseFragment) && ((BaseFragment) this.currentFragment).onKeyDown(keyCode, keyEvent)) {
            return true;
        }
        return false;
    }

    /**
     * Copies the display container and display id from this fragment's arguments into the given
     * bundle and returns it. With no arguments the bundle comes back unchanged, and an absent id
     * is written as 0 by getInt.
     */
    private Bundle fixupArguments(Bundle bundle) {
        Bundle arguments = getArguments();
        if (arguments != null) {
            bundle.putString(":miui:display.container", arguments.getString(":miui:display.container"));
            bundle.putInt(":miui:display.id", arguments.getInt(":miui:display.id"));
        }
        return bundle;
    }

    /**
     * A null target, or the fragment already shown, is ignored.
     */
    private void switchFragment(Fragment fragment) {
        if (this.currentFragment != fragment && fragment != null) {
            FragmentManager manager = getChildFragmentManager();
            FragmentTransaction fragmentTransaction = manager.beginTransaction();
            // Fades apply on enter and exit only; the zero pop animations make back-stack pops run
            // without animation.
            fragmentTransaction.setCustomAnimations(R.anim.miui_main_fade_in, R.anim.miui_main_fade_out, 0, 0);
            if (this.currentFragment != null) {
                fragmentTransaction.hide(this.currentFragment);
            }
            if (!fragment.isAdded() || !this.fragmentTags.contains(fragment.getClass().getName())) {
                // A new fragment is added under its simple class name and put on the back stack.
                // Its full class name is recorded so the next visit takes the show path.
                fragmentTransaction.addToBackStack(null).add(R.id.fl_main, fragment, fragment.getClass().getSimpleName());
                this.fragmentTags.add(fragment.getClass().getName());
                LogUtils.debug(TAG, "add-fragment name: " + fragment.getClass().getName());
            } else {
                fragmentTransaction.show(fragment);
            }
            fragmentTransaction.commit();
            // Running the transaction at once keeps isAdded and currentFragment up to date before
            // any later switch.
            manager.executePendingTransactions();
            this.currentFragment = fragment;
            LogUtils.debug(TAG, "currentFragment:\t" + this.currentFragment.getClass().getSimpleName());
        }
    }

    /**
     * Builds a fragment through its public no-argument constructor. Any failure, including a
     * missing class or a class that is not a Fragment, is printed and returns null.
     */
    private Fragment getFragment(String fragmentName) {
        try {
            return (Fragment) Class.forName(fragmentName).newInstance();
        } catch (Throwable th) {
            th.printStackTrace();
            return null;
        }
    }

    /**
     * Returns "0", "1" or "2" for the shown tab, the same strings the index extra uses. Returns
     * null when nothing is shown or the shown child is none of the three.
     */
    public String getCurrentFragmentIndex() {
        if (this.currentFragment == null) {
            return null;
        }
        if (this.currentFragment.equals(this.mGuideFragment)) {
            return "0";
        }
        if (this.currentFragment.equals(this.mFeedbackFragment)) {
            return "1";
        }
        if (this.currentFragment.equals(this.mMineFragment)) {
            return "2";
        }
        return null;
    }
}
