/*
 * Tests the mine screen hosted in ModuleActivity and the router messages around it. The messages
 * answer the screen's class name and create, read and clear account tokens. The header follows the
 * account state through sign-in and logout broadcasts. The service list is loaded for a city taken
 * from preferences (bd_city_name), from a location fix, or from the city picker. A stopped backend
 * server drives the error and retry path.
 */
package com.miui.miservice.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.widget.TextView;

import com.app.core.common.router.ConfigManager;
import com.miui.miservice.BackendRule;
import com.miui.miservice.R;
import com.miui.miservice.Rx;
import com.miui.miservice.Screens;
import com.miui.miservice.common.account.AccountChangedReceiver;
import com.miui.miservice.common.activity.ModuleActivity;
import com.miui.miservice.mine.address.MineAddressFragment;
import com.service.shared.common.util.PreferenceUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Collections;
import java.util.Locale;

import core.app.service.common.account.UserManager;

@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {
    /**
     * Both location permissions; the located-city test grants them before opening the screen so no
     * prompt appears.
     */
    private static final String[] LOCATION = {"android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION"};

    @Rule
    public final BackendRule backend = new BackendRule();

    private final Application app = RuntimeEnvironment.getApplication();
    private final ConfigManager bus = ConfigManager.Holder.INSTANCE;
    /**
     * Uses UserManager.ACCOUNT_TYPE so the account manager's lookups find this account.
     */
    private final Account account = new Account("10001", UserManager.ACCOUNT_TYPE);
    private ModuleActivity activity;
    private MineFragment mine;

    /** Each test's application makes its own account manager, as the app's start does. */
    @org.junit.Before
    public void newAccountManager() {
        // UserManager.instance is static and would still hold the previous test's object. After
        // clearing it, message 50331650 creates a new one; a repeat message keeps that same
        // instance.
        UserManager.instance = null;
        bus.sendMessage(50331650);
    }

    private void open() {
        activity = Screens.open(new Intent(app, ModuleActivity.class).putExtra("fragmentName", MineFragment.class.getName()));
        mine = Screens.fragment(activity);
    }

    private void signIn() {
        shadowOf(AccountManager.get(app)).addAccount(account);
        // The token is stored under eshopmobile, the type that message 50331651 is queried with.
        AccountManager.get(app).setAuthToken(account, "eshopmobile", "token-1");
    }

    private String texts() {
        return String.join("|", Screens.texts(mine.mRvMine));
    }

    @Test
    public void theRouterAnswersTheScreenAndManagesTheAccount() {
        // Message 50331648 answers the class name of the screen itself.
        assertEquals(MineFragment.class.getName(), bus.getClassName(50331648));
        UserManager created = UserManager.instance;
        bus.sendMessage(50331650);
        assertSame(created, UserManager.instance);

        signIn();
        assertEquals("token-1", bus.sendResponseMessage(50331651, "eshopmobile"));
        // After message 50331653 with the same token type, the query above returns null.
        bus.sendMessage(50331653, "eshopmobile");
        assertNull(bus.sendResponseMessage(50331651, "eshopmobile"));
    }

    @Test
    public void theHeaderShowsTheSignedInAccountAndLogoutTurnsItBack() throws Exception {
        signIn();
        // A stored city lets the screen load services without asking for location.
        PreferenceUtils.putString(app, "bd_city_name", "Beijing");
        open();
        // The nickname comes from the backend asynchronously, so the test waits for it instead of
        // reading it straight away.
        Rx.waitUntil(() -> "Alex".contentEquals(mine.mNickname.getText()));

        Intent logout = new Intent("android.accounts.LOGIN_ACCOUNTS_PRE_CHANGED").putExtra("extra_update_type", 1)
                .putExtra("extra_account", account);
        // extra_update_type 1 carrying this account is the change the receiver is given. The
        // privacy flag is committed first so the receiver runs with agreement given.
        android.preference.PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("privacy_user_agreed", true).commit();
        new AccountChangedReceiver().onReceive(app, logout);
        assertEquals(app.getString(R.string.miui_mine_unlogin), mine.mNickname.getText().toString());
    }

    @Test
    public void withoutAnAccountTheHeaderStartsAddingOne() throws Exception {
        // An authenticator with no account, so tapping the header starts the add-account flow as
        // an activity for result.
        shadowOf(AccountManager.get(app)).addAuthenticator(UserManager.ACCOUNT_TYPE);
        PreferenceUtils.putString(app, "bd_city_name", "Beijing");
        open();
        assertEquals(app.getString(R.string.miui_mine_unlogin), mine.mNickname.getText().toString());

        mine.mNickname.performClick();
        Rx.waitUntil(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
    }

    @Test
    public void theSavedCitysServicesShowAndAnItemOpensItsPage() throws Exception {
        PreferenceUtils.putString(app, "bd_city_name", "Beijing");
        open();
        // More than one child means rows beyond the first have been bound.
        Rx.waitUntil(() -> mine.mServiceData != null && mine.mRvMine.getChildCount() > 1);

        assertEquals("Beijing", mine.mTvLbs.getText().toString());
        assertTrue(texts().contains(mine.mServiceData.group_list.get(0).group_name));
    }

    @Test
    public void withoutAStoredCityADeniedLocationLoadsWithoutOne() throws Exception {
        open();
        // With no stored city the screen asks for location. Denying both permissions must still
        // lead to a load.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        Rx.waitUntil(() -> mine.mServiceData != null);

        // The label falls back to the select-city text, yet services still load.
        assertEquals(app.getString(R.string.miui_mine_select_city), mine.mTvLbs.getText().toString());
        assertTrue(texts().contains("Repair"));
        // Clearing earlier starts makes Screens.next return the page the item opens.
        shadowOf(activity).clearNextStartedActivities();
        // The second item of the first group opens BaseWebViewFragment with a manuals URL.
        mine.mAdapter.open(mine.mServiceData.group_list.get(0).items.get(1));
        Intent page = Screens.next(activity);
        assertEquals("com.miui.miservice.common.webview.BaseWebViewFragment", page.getStringExtra("fragmentName"));
        assertTrue(page.getStringExtra("param_url").endsWith("/pages/manuals"));
    }

    @Test
    public void aLocatedCityIsSavedShownAndLoaded() throws Exception {
        // Permissions granted and the network provider enabled before opening, so the screen goes
        // straight to locating.
        shadowOf(app).grantPermissions(LOCATION);
        LocationManager manager = app.getSystemService(LocationManager.class);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        open();
        Address beijing = new Address(Locale.US);
        beijing.setLocality("Beijing");
        // The geocoder shadow answers Beijing for any fix, so the coordinates below only need to
        // form a location.
        shadowOf(mine.mLbsUtil.geocoder).setFromLocation(Collections.singletonList(beijing));
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(39.9);
        fix.setLongitude(116.4);
        shadowOf(manager).simulateLocation(fix);

        // The located city is first saved to preferences, then shown in the label, then used for
        // loading.
        Rx.waitUntil(() -> "Beijing".equals(PreferenceUtils.getString(app, "bd_city_name", "")));
        assertEquals("Beijing", mine.mTvLbs.getText().toString());
        Rx.waitUntil(() -> mine.mServiceData != null && mine.mRvMine.getChildCount() > 1);
        assertTrue(texts().contains("Haidian service centre"));
    }

    @Test
    public void thePickedCityReloadsTheServices() throws Exception {
        PreferenceUtils.putString(app, "bd_city_name", "Shanghai");
        open();
        Rx.waitUntil(() -> mine.mServiceData != null);

        mine.mTvLbs.performClick();
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MineAddressFragment.class.getName(), picker.intent.getStringExtra("fragmentName"));
        // The picker receives the current city under extra_arad_name, the key name as the code
        // spells it.
        assertEquals("Shanghai", picker.intent.getStringExtra("extra_arad_name"));
        // Clearing mServiceData means the wait below can pass only on the reload.
        mine.mServiceData = null;
        // A result for request code 2 naming Beijing reloads the services for that area and sets
        // isSwitch.
        mine.onActivityResult(2, Activity.RESULT_OK, new Intent().putExtra("extra_arad_name", "Beijing"));
        Rx.waitUntil(() -> mine.mServiceData != null);

        assertEquals("Beijing", mine.mServiceData.area_name);
        assertTrue(mine.isSwitch);
    }

    @Test
    public void aFailedLoadShowsRetryWhichLoadsAgain() throws Exception {
        // With the server stopped, the first load fails and the error view appears.
        backend.server.stop();
        PreferenceUtils.putString(app, "bd_city_name", "Beijing");
        open();
        Rx.waitUntil(() -> mine.mErrorView != null && mine.mErrorView.isShown());
        backend.server.start(0);

        // Once the server is back, Retry loads again and the error view is no longer shown.
        mine.mTvRetry.performClick();
        Rx.waitUntil(() -> mine.mServiceData != null);
        assertTrue(!mine.mErrorView.isShown());
    }
}
