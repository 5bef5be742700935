/*
 * Builds the "mine" screen: a header with the user's avatar and nickname, a list driven by
 * MineAdapter, and an action-bar city picker. UserManager's account state decides whether tapping
 * the header loads the profile, triggers login or starts adding an account, and login and logout
 * come back through onLogin and onLogout. loadData fetches the service list with the current city
 * and coordinates, and hands results and errors to ServiceDataConsumer and
 * ServiceDataErrorConsumer. The city comes from a cached preference, from a location lookup
 * started after a permission request, or from the address picker returned in onActivityResult. A
 * picked city reloads the list through changeCity.
 */
package com.miui.miservice.mine;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Gravity;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import core.app.service.common.account.LogoutListener;
import core.app.service.common.account.UserManager;
import com.bumptech.glide.RequestBuilder;
import com.miui.miservice.common.ui.base.BaseFragment;
import com.app.core.common.router.ConfigManager;
import com.miui.miservice.common.utils.LogUtils;
import com.service.shared.common.util.PreferenceUtils;
import com.service.shared.common.util.PrivacyUtils;
import core.app.service.mine.AddAccountCallback;
import core.app.service.mine.MineView;
import core.app.service.mine.ServiceDataConsumer;
import core.app.service.mine.ServiceDataErrorConsumer;
import core.app.service.mine.StartLbsCallback;
import core.app.service.mine.UpdateLbsCallback;
import core.app.service.mine.UserDataErrorConsumer;
import core.app.service.mine.adapter.MineAdapter;
import core.app.service.mine.lbs.LbsLocation;
import core.app.service.mine.lbs.LbsUtil;
import com.app.service.stats.StatisticsUtils;
import com.miui.miservice.R;
import com.miui.miservice.common.utils.AppUtils;

import com.miui.miservice.common.activity.ModuleActivity;
import com.miui.miservice.common.launcher.ModuleApplication;
import com.miui.miservice.data.mine.MineServiceData;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;

import miuix.animation.Folme;
import miuix.animation.ITouchStyle;
import miuix.animation.base.AnimConfig;

import java.util.HashMap;

import miuix.recyclerview.widget.RecyclerView;

public class MineFragment extends BaseFragment<MineViewModel, MineModel> implements MineView, LogoutListener {
    public static final int REQUEST_CODE_ADD_ACCOUNT = 1;
    public static final int REQUEST_CODE_CHOOSE_ADDRESS = 2;
    public static final int REQUEST_CODE_LOCATION_PERMISSION = 3;
    public static final String TAG = "MiSrv:MineFragment";
    public MineAdapter mAdapter;
    public View mErrorView;
    public ImageView mImgHeader;
    public LbsUtil mLbsUtil;
    public View mLoadingView;
    public TextView mNickname;
    public RecyclerView mRvMine;
    public int mScreenLayout;
    public MineServiceData mServiceData;
    public TextView mTvLbs;
    public TextView mTvRetry;
    public View mUserView;
    /**
     * Service id of the last add-account request, set by addAcccount.
     */
    public String sid;
    /**
     * City from the bd_city_name preference or from location; passed to the address picker and
     * replaced when the picker returns result code 1.
     */
    public String mLbsCity = "";
    /**
     * City sent as area_name; stays empty until changeCity sets it, so earlier requests rely on
     * lng and lat alone.
     */
    public String mCurrentCity = "";
    /**
     * Once changeCity sets this it is never cleared, so every later loadData adds switch=1.
     */
    public boolean isSwitch = false;

    @Override
    public void initViewModel() {
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setThemeRes(R.style.MiServiceGuideTheme);
    }

    @Override
    public int getLayoutId() {
        return R.layout.miui_mine_layout_fragment_mine;
    }

    @Override
    public void initView() {
        setFixedSmallTitle();
        this.mScreenLayout = getResources().getConfiguration().screenLayout;
        this.mUserView = LayoutInflater.from(getContext()).inflate(R.layout.miui_mine_listitem_header, null);
        this.mImgHeader = (ImageView) this.mUserView.findViewById(R.id.iv_header);
        this.mNickname = (TextView) this.mUserView.findViewById(R.id.tv_nickname);
        this.mRvMine = (RecyclerView) this.mRootView.findViewById(R.id.rv_mine);
        this.mRvMine.setSpringEnabled(false);
        // The adapter's callback starts the same add-account flow as tapping the header with no
        // account.
        this.mAdapter = new MineAdapter(getActivity(), () -> addAcccount("eshopmobile"));
        this.mRvMine.setAdapter(this.mAdapter);
        // Registered before login() below so its asynchronous result reaches onLogin; onDestroy
        // removes it again.
        UserManager.instance.loginHelper.addListener(this);
        // No account: nothing loads and the header keeps its layout defaults. Account but logged
        // out: login() runs and the profile loads from onLogin. Logged in: the profile loads at
        // once.
        if (UserManager.instance.hasAccount()) {
            if (!UserManager.instance.loginHelper.isLoggedIn()) {
                UserManager.instance.loginHelper.login();
            } else {
                loadUserData();
            }
        }
        // Press feedback is attached only while logged out; onLogin removes it.
        addLoginAnim();
        this.mImgHeader.setOnClickListener(view -> checkAndGoLogin());
        this.mNickname.setOnClickListener(view -> checkAndGoLogin());
        initActionBar();
    }

    /**
     * Hides the action bar inside the settings container. Otherwise it puts a city label with a
     * down arrow at the end of the bar, and tapping the label opens MineAddressFragment in
     * ModuleActivity.
     */
    private void initActionBar() {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            // Inside the settings container the custom action bar is not used
            if (getArguments() != null && ":miui:settings_av".equals(getArguments().getString(":miui:display.container"))) {
                actionBar.hide();
                return;
            }
            View inflate = LayoutInflater.from(getContext()).inflate(R.layout.miui_mine_choose_city, null);
            this.mTvLbs = (TextView) inflate.findViewById(R.id.tv_lbsInfo);
            Drawable drawable = getResources().getDrawable(R.drawable.miui_mine_icon_down);
            // The arrow needs explicit bounds, 11.33 by 6.67 dp, because setCompoundDrawables
            // draws a drawable at the bounds it already has.
            drawable.setBounds(0, 0, AppUtils.dp2px(11.33f), AppUtils.dp2px(6.67f));
            this.mTvLbs.setCompoundDrawables(null, null, drawable, null);
            this.mTvLbs.setCompoundDrawablePadding(AppUtils.dp2px(7.0f));
            this.mTvLbs.setText(R.string.miui_mine_select_city);
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setCustomView(inflate, new ActionBar.LayoutParams(Gravity.END | Gravity.CENTER_VERTICAL));
            actionBar.setTitle(getString(R.string.miui_mine_top_bar_title));
            ITouchStyle touchStyle = Folme.useAt(this.mTvLbs).touch();
            ITouchStyle touch = touchStyle;
            touch.setAlpha(0.5f, ITouchStyle.TouchType.DOWN);
            touch.setScale(1.0f, ITouchStyle.TouchType.DOWN);
            touch.handleTouchOf(this.mTvLbs);
            this.mTvLbs.setOnClickListener(view -> {
                Intent intent = new Intent();
                // Passes the located city to the picker; the result comes back through
                // onActivityResult under request code 2.
                intent.putExtra("extra_arad_name", this.mLbsCity);
                intent.setAction("android.intent.action.VIEW");
                intent.setClass(getActivity(), ModuleActivity.class);
                if (!TextUtils.isEmpty("com.miui.miservice.mine.address.MineAddressFragment")) {
                    intent.putExtra("fragmentName", "com.miui.miservice.mine.address.MineAddressFragment");
                }
                // A failed launch is logged and the screen stays as it is.
                try {
                    startActivityForResult(intent, 2, null);
                } catch (Exception exception) {
                    LogUtils.error("MiSrv:ModuleNavigation", "startActivityForResult", exception);
                }
            });
        }
    }

    /**
     * Shows the loading view, then requests the list with the current city and the singleton's
     * coordinates. Example: after the picker returns a city, params hold that city as area_name,
     * the stored lng and lat, and switch=1.
     */
    public final void loadData() {
        showLoadingView();
        HashMap<String, Object> params = new HashMap<>();
        params.put("area_name", this.mCurrentCity);
        params.put("lng", LbsLocation.Holder.INSTANCE.getLongitude());
        params.put("lat", LbsLocation.Holder.INSTANCE.getLatitude());
        if (this.isSwitch) {
            params.put("switch", "1");
        }
        this.mRxManager.subscribe(this.mViewModel.loadServiceData(getContext(), AppUtils.getRequestHeaders(), params),
                new ServiceDataConsumer(this), new ServiceDataErrorConsumer(this));
    }

    /**
     * Returns true only when the array is non-empty and each permission checks as granted (0). An
     * empty array returns false.
     */
    private boolean permissionGranted(String[] permissions) {
        if (permissions.length == 0) {
            return false;
        }
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(getContext(), permission) != 0) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        boolean granted = true;
        // Only request code 3, the location request, is handled. An empty result array, as when
        // the dialog is dismissed, counts as denied: the label falls back to the select-city text
        // and the list loads without a fresh location. A grant starts location with the loading
        // view shown.
        if (requestCode == 3) {
            if (grantResults.length <= 0 || grantResults[0] != 0) {
                TextView textView = this.mTvLbs;
                if (textView != null) {
                    textView.setText(R.string.miui_mine_select_city);
                }
                loadData();
                granted = false;
            } else {
                startLbs();
            }
            // Tracked for both outcomes, with the granted flag as parameter.
            StatisticsUtils.trackWithParam("click_mine_lbs_permission", "lbs_granted", Boolean.valueOf(granted));
        }
    }

    /**
     * The error stub is inflated on first use and only made visible again after that. The retry
     * listener is set on each call, and the loading view is hidden so the two are not shown
     * together.
     */
    public final void showErrorView() {
        if (this.mErrorView == null) {
            ((ViewStub) this.mRootView.findViewById(R.id.mine_error_stub_id)).inflate();
            this.mErrorView = this.mRootView.findViewById(R.id.mine_error_stub_inflated_id);
            this.mTvRetry = (TextView) this.mRootView.findViewById(R.id.tv_net_error_retry);
        } else {
            this.mErrorView.setVisibility(View.VISIBLE);
        }
        TextView textView = this.mTvRetry;
        if (textView != null) {
            // Retry shows the loading view, which also hides this error view, then repeats the
            // list request.
            textView.setOnClickListener(view -> {
                showLoadingView();
                loadData();
            });
        }
        dismissLoadingView();
    }

    public final void dismissErrorView() {
        View view = this.mErrorView;
        if (view != null && view.getVisibility() == 0) {
            this.mErrorView.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing while the fragment is detached. Otherwise it inflates the loading stub on first
     * use and hides the error view.
     */
    private void showLoadingView() {
        if (getActivity() != null) {
            if (this.mLoadingView == null) {
                ((ViewStub) this.mRootView.findViewById(R.id.mine_loading_stub_id)).inflate();
                this.mLoadingView = this.mRootView.findViewById(R.id.mine_loading_stub_inflated_id);
            }
            this.mLoadingView.setVisibility(View.VISIBLE);
            dismissErrorView();
        }
    }

    public final void dismissLoadingView() {
        View view = this.mLoadingView;
        if (view != null && view.getVisibility() == 0) {
            this.mLoadingView.setVisibility(View.GONE);
        }
    }

    /**
     * Only non-empty fields replace the header: an empty icon keeps the current image and an empty
     * name keeps the current text. The avatar is cropped to a circle, with the logged-out icon as
     * placeholder.
     */
    private void loadUserData() {
        this.mRxManager.subscribe(this.mViewModel.loadUserData(getContext(), AppUtils.getRequestHeaders()), mineUserData -> {
            if (mineUserData != null) {
                if (!TextUtils.isEmpty(mineUserData.icon)) {
                    RequestBuilder<Drawable> request = AppUtils.imageLoader(getContext()).load(mineUserData.icon).placeholder(R.drawable.miui_mine_icon_unlogin);
                    CircleCrop transformation = new CircleCrop();
                    request.apply(new RequestOptions().transform(transformation)).into(this.mImgHeader);
                }
                if (!TextUtils.isEmpty(mineUserData.name)) {
                    this.mNickname.setText(mineUserData.name);
                }
            }
        }, new UserDataErrorConsumer(this));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Only the home item is handled; it closes the screen and reports the event as consumed.
        if (menuItem.getItemId() != android.R.id.home) {
            return false;
        }
        finish();
        return true;
    }

    /**
     * Picks one step by account state. No account starts account addition and tracks the click;
     * logged out triggers login; logged in with a valid login reloads the profile. Logged in but
     * not valid does nothing.
     */
    public final void checkAndGoLogin() {
        if (!UserManager.instance.hasAccount()) {
            addAcccount("eshopmobile");
            StatisticsUtils.track("click_mine_login", null);
        } else if (!UserManager.instance.loginHelper.isLoggedIn()) {
            UserManager.instance.loginHelper.login();
        } else if (UserManager.instance.isLoginValid()) {
            loadUserData();
        }
    }

    /**
     * The nickname dims to 0.5 alpha on press without scaling; the avatar uses Folme's default
     * touch style.
     */
    private void addLoginAnim() {
        if (!UserManager.instance.loginHelper.isLoggedIn()) {
            ITouchStyle nicknameStyle = Folme.useAt(this.mNickname).touch();
            ITouchStyle nicknameTouch = nicknameStyle;
            nicknameTouch.setAlpha(0.5f, ITouchStyle.TouchType.DOWN);
            nicknameTouch.setScale(1.0f, ITouchStyle.TouchType.DOWN);
            nicknameTouch.handleTouchOf(this.mNickname);
            ITouchStyle headerStyle = Folme.useAt(this.mImgHeader).touch();
            headerStyle.handleTouchOf(this.mImgHeader, new AnimConfig(false));
        }
    }

    /**
     * Clears the Folme state on both header views so they stop reacting to presses after login.
     */
    private void removeLoginAnim() {
        Folme.clean((Object[]) new TextView[]{this.mNickname});
        Folme.clean((Object[]) new ImageView[]{this.mImgHeader});
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        int screenLayout = getResources().getConfiguration().screenLayout;
        androidx.recyclerview.widget.RecyclerView.Adapter adapter = this.mAdapter;
        // Rebinds the list only when screenLayout differs from the stored value, such as on a
        // screen-size change, and stores the new value.
        if (adapter != null && screenLayout != this.mScreenLayout) {
            this.mScreenLayout = screenLayout;
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops location so its callbacks no longer arrive after the view is gone.
        LbsUtil lbsUtil = this.mLbsUtil;
        if (lbsUtil != null) {
            lbsUtil.stopLocation();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 1 with RESULT_OK (-1) and data logs in, and onLogin then loads the profile.
        // Request 2 with RESULT_OK takes the picked city from extra_arad_name; result code 1 takes
        // it from data and also makes it the located city.
        LogUtils.debug(TAG, "onActivityResult(requestCode:" + requestCode + " resultCode:" + resultCode);
        // 1: add account, 2: choose address
        if (requestCode == 1 && resultCode == -1) {
            if (data != null) {
                UserManager.instance.loginHelper.login();
            }
        } else if (requestCode == 2) {
            if (resultCode == -1) {
                changeCity(data.getStringExtra("extra_arad_name"));
            } else if (resultCode == 1) {
                String stringExtra = data.getStringExtra("data");
                this.mLbsCity = stringExtra;
                changeCity(stringExtra);
            }
        }
    }

    /**
     * The arguments after the code match what MineRouter.handleMessage reads for it: service id, a
     * null Activity, the callback and a null Handler.
     */
    public void addAcccount(String sid) {
        this.sid = sid;
        ConfigManager.Holder.INSTANCE.sendMessage(50331652, sid, null, new AddAccountCallback(this), null);
    }

    @Override
    public void onLogout() {
        // Resets the header to the logged-out text and icon; the touch animation is not re-added
        // here.
        this.mNickname.setText(getString(R.string.miui_mine_unlogin));
        this.mImgHeader.setImageResource(R.drawable.miui_mine_icon_unlogin);
    }

    @Override
    public void onLogin(String userId, String serviceToken) {
        loadUserData();
        removeLoginAnim();
    }

    /**
     * LbsUtil is created lazily with the application instance. startLbs shows the loading view and
     * reports to StartLbsCallback, while updateLbs below refreshes without it through
     * UpdateLbsCallback.
     */
    private void startLbs() {
        if (this.mLbsUtil == null) {
            this.mLbsUtil = new LbsUtil(ModuleApplication.sInstance);
        }
        showLoadingView();
        this.mLbsUtil.startLocation(new StartLbsCallback(this));
    }

    private void updateLbs() {
        if (this.mLbsUtil == null) {
            this.mLbsUtil = new LbsUtil(ModuleApplication.sInstance);
        }
        this.mLbsUtil.startLocation(new UpdateLbsCallback(this));
    }

    private void changeCity(String city) {
        // Null or empty cities are ignored. Otherwise the label, the request city and the switch
        // flag are set before reloading.
        if (!TextUtils.isEmpty(city)) {
            this.mTvLbs.setText(city);
            this.mCurrentCity = city;
            this.isSwitch = true;
            loadData();
        }
    }

    /**
     * With no cached city, it asks for location permission under request code 3 and returns before
     * any list request; the lambda passed to requestPermission starts location. With a cached
     * city, it shows that city and loads the list at once, then refreshes location in the
     * background only if both coarse and fine permission are granted.
     */
    @Override
    public void onViewCreated(View view, Bundle bundle) {
        this.mLbsCity = PreferenceUtils.getString(ModuleApplication.sInstance, "bd_city_name", "");
        if (TextUtils.isEmpty(this.mLbsCity)) {
            PrivacyUtils.requestPermission(getActivity(), this, 3, () -> startLbs());
            return;
        }
        TextView textView = this.mTvLbs;
        if (textView != null) {
            textView.setText(this.mLbsCity);
        }
        loadData();
        if (permissionGranted(new String[]{"android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION"})) {
            updateLbs();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the addListener call in initView.
        UserManager.instance.loginHelper.removeListener(this);
    }
}
