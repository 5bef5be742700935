package core.app.service.common.account;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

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

    /** Keeps the pass token of an account that was removed. */
    public void saveToken(String passToken) {
        PreferenceUtils.putString(context, KEY_OLD_PASS_TOKEN, passToken);
    }
}
