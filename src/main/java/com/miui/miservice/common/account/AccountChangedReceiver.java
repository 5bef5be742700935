/*
 * Reacts to the system's account-change broadcast for accounts of type "com.xiaomi", and only
 * after the user has agreed to the privacy terms. Update type 2 asks the shared UserManager to
 * refresh. Update type 1 tears down the current UserSession: it hands the stored pass token to
 * saveToken, deletes the stored user id, service token and pass token, notifies every
 * LogoutListener and then drops the session. All state it touches lives in the UserManager
 * singleton and the session's preferences.
 */
package com.miui.miservice.common.account;

import android.accounts.Account;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.service.shared.common.account.UserSession;
import com.service.shared.common.util.PreferenceUtils;
import com.service.shared.common.util.PrivacyUtils;

import core.app.service.common.account.LogoutListener;
import core.app.service.common.account.UserManager;

import java.util.concurrent.CopyOnWriteArraySet;

public class AccountChangedReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // A null intent, missing privacy agreement or any other action ends the method with no
        // side effects.
        if (intent != null && PrivacyUtils.isUserAgreed(context) && TextUtils.equals(intent.getAction(), "android.accounts.LOGIN_ACCOUNTS_PRE_CHANGED")) {
            UserSession session;
            // Defaults to -1 when the extra is absent, so neither branch below matches and nothing
            // happens.
            int updateType = intent.getIntExtra("extra_update_type", -1);
            Account account = (Account) intent.getParcelableExtra("extra_account");
            if (account != null && TextUtils.equals(account.type, "com.xiaomi")) {
                if (updateType == 2) {
                    UserManager userManager = UserManager.instance;
                    if (userManager != null) {
                        userManager.refresh();
                    }
                } else if (updateType == 1) {
                    UserManager userManager2 = UserManager.instance;
                    // If either the manager or its session is null, nothing is saved, removed or
                    // notified.
                    if (!(userManager2 == null || (session = userManager2.session) == null)) {
                        // Read before the removals below, because KEY_PASS_TOKEN is deleted a few
                        // lines later; an empty stored value (the "" default) skips saveToken.
                        String passToken = PreferenceUtils.getString(session.context, UserSession.KEY_PASS_TOKEN, "");
                        if (!TextUtils.isEmpty(passToken)) {
                            UserManager.instance.saveToken(passToken);
                        }
                        PreferenceUtils.remove(session.context, UserSession.KEY_USER_ID);
                        PreferenceUtils.remove(session.context, UserSession.KEY_SERVICE_TOKEN);
                        PreferenceUtils.remove(session.context, UserSession.KEY_PASS_TOKEN);
                        // The set is a CopyOnWriteArraySet, so the loop runs over a snapshot, and
                        // a listener that removes itself inside onLogout does not disturb it.
                        CopyOnWriteArraySet<LogoutListener> copyOnWriteArraySet = session.logoutListeners;
                        if (!(copyOnWriteArraySet == null || copyOnWriteArraySet.isEmpty())) {
                            for (LogoutListener logoutListener : session.logoutListeners) {
                                logoutListener.onLogout();
                            }
                        }
                        // Cleared only after the listeners have run, so during onLogout
                        // UserManager.instance.session still points at the old session.
                        UserManager.instance.session = null;
                    }
                }
            }
        }
    }
}
