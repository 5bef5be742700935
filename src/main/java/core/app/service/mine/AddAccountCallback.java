/*
 * Routes the account manager's answer to an add-account request made for MineFragment. When the
 * answer carries an intent, that screen starts for a result under the fragment's add-account
 * request code. When it names an account and carries no intent, the login helper's login runs. A
 * failure while reading the answer is only logged.
 */
package core.app.service.mine;

import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.content.Intent;
import android.os.Bundle;

import com.miui.miservice.common.utils.LogUtils;
import com.miui.miservice.mine.MineFragment;

import core.app.service.common.account.UserManager;

/**
 * The system's answer to adding an account: its sign-in screen starts for a result (request 1);
 * an account added at once is signed in.
 */
public class AddAccountCallback implements AccountManagerCallback<Bundle> {
    private final MineFragment fragment;

    public AddAccountCallback(MineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run(AccountManagerFuture<Bundle> future) {
        try {
            // getResult blocks until the request ends and throws when it was cancelled or failed;
            // the catch below takes both cases.
            Bundle result = future.getResult();
            Intent signIn = result.getParcelable(AccountManager.KEY_INTENT);
            if (signIn != null) {
                fragment.startActivityForResult(signIn, MineFragment.REQUEST_CODE_ADD_ACCOUNT);
            } else if (result.getString(AccountManager.KEY_ACCOUNT_NAME) != null) {
                UserManager.instance.loginHelper.login();
            }
        } catch (Exception e) {
            LogUtils.warn(MineFragment.TAG, "add account failed: " + e);
        }
    }
}
