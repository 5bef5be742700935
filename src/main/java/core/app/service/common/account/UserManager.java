/*
 * Tracks the device's system account of ACCOUNT_TYPE and the app's sign-in to its service. refresh
 * turns the presence of an account into a UserSession and stores the account name.
 * LoginHelper.login then fetches a service token, stores it and tells every LogoutListener.
 * LoginHelper.isLoggedIn needs an account and a non-empty stored token, while the outer isLoggedIn
 * checks only for the account. Only the first account of the type is ever used.
 */
package core.app.service.common.account;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.miui.miservice.common.utils.LogUtils;
import com.platform.service.base.account.LoginCallback;

import com.service.shared.common.account.UserSession;
import com.service.shared.common.util.PreferenceUtils;

import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The user's system account (android.accounts) and its session. The logout listeners outlive
 * sessions: every session shares the one set.
 */
public class UserManager {
    public static final String ACCOUNT_TYPE = "com.xiaomi";
    static final String KEY_OLD_PASS_TOKEN = "key_old_pass_token";
    public static UserManager instance;

    public final Context context;
    /**
     * A CopyOnWriteArraySet lets listeners add or remove themselves while login loops over it, and
     * ignores a listener added twice.
     */
    public final CopyOnWriteArraySet<LogoutListener> logoutListeners = new CopyOnWriteArraySet<>();
    /** The signed-in account's session, null while no account is signed in. */
    public UserSession session;
    public final LoginHelper loginHelper = new LoginHelper();

    public UserManager(Context context) {
        this.context = context;
        refresh();
    }

    /** Reads the system account again: a session while one is signed in, else none. */
    public void refresh() {
        Account[] accounts = AccountManager.get(context).getAccountsByType(ACCOUNT_TYPE);
        // Without an account the session is dropped, but the stored ids stay in the preferences.
        if (accounts.length == 0) {
            session = null;
            return;
        }
        // Rewritten from the first account on every refresh, including each call to the outer
        // isLoggedIn.
        PreferenceUtils.putString(context, UserSession.KEY_USER_ID, accounts[0].name);
        // An existing session is kept, so its holders see the same object across refreshes.
        if (session == null) {
            session = new UserSession(context, logoutListeners);
        }
    }

    public boolean hasAccount() {
        return getAccountName() != null;
    }

    /** Signed in, and the system still holds the service token it was given. */
    public boolean isLoginValid() {
        // A stored "abc" gives false once the system's cache has been emptied. A missing stored
        // copy also gives false, because LoginHelper.isLoggedIn needs a non-empty token.
        String token = PreferenceUtils.getString(context, UserSession.KEY_SERVICE_TOKEN, "");
        return loginHelper.isLoggedIn() && token.equals(getServiceToken(LoginHelper.SID));
    }

    /** The system's token of the signed-in account for the service; null when none. */
    public String getServiceToken(String sid) {
        Account[] accounts = AccountManager.get(context).getAccountsByType(ACCOUNT_TYPE);
        // peekAuthToken only reads the system's cache: it never prompts, and gives null when no
        // token is cached.
        return accounts.length == 0 ? null : AccountManager.get(context).peekAuthToken(accounts[0], sid);
    }

    public void invalidateServiceToken(String sid) {
        String token = getServiceToken(sid);
        if (token != null) {
            AccountManager.get(context).invalidateAuthToken(ACCOUNT_TYPE, token);
        }
        // The stored copy is removed even when the system had no token cached.
        PreferenceUtils.remove(context, UserSession.KEY_SERVICE_TOKEN);
    }

    /** Asks the system to add an account for the service; the callback gets its answer. */
    public void addAccount(String sid, Activity activity, AccountManagerCallback<Bundle> callback, Handler handler) {
        // The sid is passed as the auth token type; the activity lets the system show its own
        // sign-in screen.
        AccountManager.get(context).addAccount(ACCOUNT_TYPE, sid, null, null, activity, callback, handler);
    }

    /** Signs the account in to the app's service and tells the listeners. */
    public class LoginHelper {
        static final String SID = "eshopmobile";

        public void addListener(LogoutListener listener) {
            logoutListeners.add(listener);
        }

        public void removeListener(LogoutListener listener) {
            logoutListeners.remove(listener);
        }

        public boolean isLoggedIn() {
            // Needs an account and a non-empty stored token; neither is checked against the
            // system's cache here.
            return hasAccount() && !PreferenceUtils.getString(context, UserSession.KEY_SERVICE_TOKEN, "").isEmpty();
        }

        /** Gets the service token of the signed-in account; the listeners hear of it. */
        public void login() {
            Account[] accounts = AccountManager.get(context).getAccountsByType(ACCOUNT_TYPE);
            // With no account nothing happens, and no listener hears of it.
            if (accounts.length == 0) {
                return;
            }
            // false means a failed sign-in posts no notification; with a null handler, the
            // callback runs on the main thread.
            AccountManager.get(context).getAuthToken(accounts[0], SID, null, false, future -> {
                try {
                    String token = future.getResult().getString(AccountManager.KEY_AUTHTOKEN);
                    if (token != null) {
                        // refresh runs before the token is stored, so a session already exists
                        // when the listeners hear of the login.
                        refresh();
                        PreferenceUtils.putString(context, UserSession.KEY_SERVICE_TOKEN, token);
                        for (LogoutListener listener : logoutListeners) {
                            listener.onLogin(accounts[0].name, token);
                        }
                    }
                } catch (Exception e) {
                    // A cancelled or failed request is only logged; the listeners are not told.
                    LogUtils.warn("MiSrv:UserManager", "no service token: " + e);
                }
            }, null);
        }
    }

    public boolean isLoggedIn() {
        // Unlike LoginHelper.isLoggedIn, this ignores the service token, and its refresh writes
        // the user id as a side effect.
        refresh();
        return session != null;
    }

    /** The signed-in account's name, null while none is. */
    public String getAccountName() {
        Account[] accounts = AccountManager.get(context).getAccountsByType(ACCOUNT_TYPE);
        return accounts.length == 0 ? null : accounts[0].name;
    }

    /** Asks the system to add (sign in) an account of the type; the callback gets the answer. */
    public void login(String accountType, Activity activity, AccountManagerCallback<Bundle> callback, Handler handler) {
        // Unlike addAccount, no auth token type is passed, and the account type comes from the
        // caller.
        AccountManager.get(context).addAccount(accountType, null, null, null, activity, callback, handler);
    }

    /** Tells the callback of the account that the sign-in added; nothing when it added none. */
    public static void handleLoginResult(LoginCallback callback, AccountManagerFuture<Bundle> future) {
        try {
            Bundle result = future.getResult();
            String name = result.getString(AccountManager.KEY_ACCOUNT_NAME);
            // A cancelled, failed or nameless result never reaches the callback.
            if (name != null) {
                callback.onLogin(name, result.getString(AccountManager.KEY_ACCOUNT_TYPE));
            }
        } catch (Exception e) {
            LogUtils.warn("MiSrv:UserManager", "login failed: " + e);
        }
    }

    /** Keeps the pass token of an account that was removed. */
    public void saveToken(String passToken) {
        // Stored under KEY_OLD_PASS_TOKEN, apart from the session's keys.
        PreferenceUtils.putString(context, KEY_OLD_PASS_TOKEN, passToken);
    }
}
