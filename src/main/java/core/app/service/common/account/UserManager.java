package core.app.service.common.account;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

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
    public final CopyOnWriteArraySet<LogoutListener> logoutListeners = new CopyOnWriteArraySet<>();
    /** The signed-in account's session, null while no account is signed in. */
    public UserSession session;

    public UserManager(Context context) {
        this.context = context;
        refresh();
    }

    /** Reads the system account again: a session while one is signed in, else none. */
    public void refresh() {
        Account[] accounts = AccountManager.get(context).getAccountsByType(ACCOUNT_TYPE);
        if (accounts.length == 0) {
            session = null;
            return;
        }
        PreferenceUtils.putString(context, UserSession.KEY_USER_ID, accounts[0].name);
        if (session == null) {
            session = new UserSession(context, logoutListeners);
        }
    }

    public boolean isLoggedIn() {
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
        AccountManager.get(context).addAccount(accountType, null, null, null, activity, callback, handler);
    }

    /** Tells the callback of the account that the sign-in added; nothing when it added none. */
    public static void handleLoginResult(LoginCallback callback, AccountManagerFuture<Bundle> future) {
        try {
            Bundle result = future.getResult();
            String name = result.getString(AccountManager.KEY_ACCOUNT_NAME);
            if (name != null) {
                callback.onLogin(name, result.getString(AccountManager.KEY_ACCOUNT_TYPE));
            }
        } catch (Exception e) {
            android.util.Log.w("MiSrv:UserManager", "login failed", e);
        }
    }

    /** Keeps the pass token of an account that was removed. */
    public void saveToken(String passToken) {
        PreferenceUtils.putString(context, KEY_OLD_PASS_TOKEN, passToken);
    }
}
