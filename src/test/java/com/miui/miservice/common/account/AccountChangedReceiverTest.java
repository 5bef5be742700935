/*
 * Sends the account-change broadcast through the app's receiver and checks how it updates the
 * stored session, the preferences and the logout listeners. setUp registers one account with the
 * shadow AccountManager and installs a fresh UserManager singleton whose listener records each
 * callback into calls. It also seeds the default preferences with a pass token, a service token
 * and the privacy agreement. Each test goes through send, which idles the main looper so the
 * receiver has run before the asserts.
 */
package com.miui.miservice.common.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.service.shared.common.account.UserSession;

import core.app.service.common.account.LogoutListener;
import core.app.service.common.account.UserManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AccountChangedReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    private final Account account = new Account("10001", "com.xiaomi");
    /**
     * Records listener callbacks in call order, so a test can assert both which callbacks ran and
     * how many times.
     */
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() {
        shadowOf(AccountManager.get(app)).addAccount(account);
        // Replacing the static instance gives each test a UserManager built on this Application,
        // so the session and listener list of an earlier test cannot carry over.
        UserManager.instance = new UserManager(app);
        UserManager.instance.logoutListeners.add(new LogoutListener() {
            @Override
            public void onLogout() {
                calls.add("logout");
            }

            @Override
            public void onLogin(String userId, String serviceToken) {
                calls.add("login");
            }
        });
        // commit writes synchronously, so the tokens and the agreement flag are stored before any
        // broadcast is sent; the last test turns the flag off again by hand.
        prefs.edit().putString(UserSession.KEY_PASS_TOKEN, "pass").putString(UserSession.KEY_SERVICE_TOKEN, "st")
                .putBoolean("privacy_user_agreed", true).commit();
    }

    @Test
    public void removedAccountKeepsThePassTokenClearsTheIdsAndLogsOut() {
        // Update type 1 is the case this test treats as the account being removed.
        send(1, account);

        assertEquals(List.of("logout"), calls);
        assertNull(prefs.getString(UserSession.KEY_USER_ID, null));
        assertNull(prefs.getString(UserSession.KEY_SERVICE_TOKEN, null));
        assertNull(prefs.getString(UserSession.KEY_PASS_TOKEN, null));
        // The pass token's value is kept under key_old_pass_token even though its own key is
        // cleared.
        assertEquals("pass", prefs.getString("key_old_pass_token", null));
        assertNull(UserManager.instance.session);
    }

    @Test
    public void changedAccountRefreshesTheSession() {
        // The removal runs first and empties the session, so a non-null session after type 2 shows
        // the change event rebuilt it from the registered account.
        send(1, account);
        send(2, account);

        assertNotNull(UserManager.instance.session);
        assertEquals("10001", prefs.getString(UserSession.KEY_USER_ID, null));
    }

    @Test
    public void otherAccountsAndNoAgreementAreIgnored() {
        // The account type differs from the registered one, so the receiver must skip it; the
        // second send uses the right account but with the agreement now false.
        send(1, new Account("10001", "com.example"));
        prefs.edit().putBoolean("privacy_user_agreed", false).commit();
        send(1, account);

        // No recorded callback and a surviving session show that neither broadcast reached logout.
        assertEquals(List.of(), calls);
        assertNotNull(UserManager.instance.session);
    }

    private void send(int type, Account changed) {
        app.sendBroadcast(new Intent("android.accounts.LOGIN_ACCOUNTS_PRE_CHANGED")
                .putExtra("extra_update_type", type).putExtra("extra_account", changed));
        // sendBroadcast only queues delivery; idling the main looper runs the receiver now, so the
        // caller's asserts see its effects.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
