/*
 * Answers routed integer messages for this module. handleResponseMessage answers queries:
 * MineFragment's class name, or a service token for a given service id, and null for any other
 * code or for null arguments. handleMessage acts on UserManager: it creates the shared instance,
 * starts adding an account from four positional arguments, or invalidates a service token.
 */
package com.miui.miservice.mine;

import android.accounts.AccountManagerCallback;
import android.app.Activity;
import android.os.Handler;

import core.app.service.common.account.UserManager;
import com.app.core.common.router.MessageHandler;

import com.miui.miservice.common.launcher.ModuleApplication;

public class MineRouter implements MessageHandler {
    @Override
    public Object handleResponseMessage(int what, Object... args) {
        // 50331648 asks for the fragment class of this module
        if (what == 50331648) {
            return MineFragment.class.getName();
        }
        if (what != 50331651) {
            return null;
        }
        if (args == null) {
            return null;
        }
        // args[0] is cast to the service id String, so callers must pass it first.
        return UserManager.instance.getServiceToken((String) args[0]);
    }

    @Override
    public void handleMessage(int what, Object... args) {
        // 50331650 creates the account manager, 50331652 adds an account, 50331653 passes a service id to it
        if (what != 50331650) {
            if (what != 50331652) {
                if (what == 50331653 && args != null) {
                    UserManager.instance.invalidateServiceToken((String) args[0]);
                    return;
                }
                return;
            } else if (args != null) {
                UserManager userManager = UserManager.instance;
                String sid = (String) args[0];
                // Expects sid, Activity, callback and Handler in that order; the Activity and
                // Handler may be null, as MineFragment.addAcccount sends them.
                Activity activity = args[1] == null ? null : (Activity) args[1];
                AccountManagerCallback accountManagerCallback = (AccountManagerCallback) args[2];
                Handler handler = args[3] != null ? (Handler) args[3] : null;
                userManager.addAccount(sid, activity, accountManagerCallback, handler);
            }
        } else {
            ModuleApplication instance = ModuleApplication.sInstance;
            // Creates UserManager only when none exists, so repeated messages keep the first
            // instance.
            if (UserManager.instance == null) {
                UserManager.instance = new UserManager(instance);
            }
        }
    }
}
