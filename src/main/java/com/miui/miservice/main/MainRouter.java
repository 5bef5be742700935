/*
 * Answers integer message codes for the main module. handleResponseMessage returns a value for
 * codes 0, 1 and 4 and null for any other code. handleMessage acts on codes 2 and 3 and ignores
 * the rest.
 */
package com.miui.miservice.main;

import android.content.Context;
import android.os.Build;

import core.app.service.common.account.UserManager;
import com.app.core.common.router.MessageHandler;
import app.core.service.main.UpdateHelper;
import com.miui.miservice.R;

import com.miui.miservice.common.launcher.ModuleApplication;
import com.miui.miservice.main.update.UpdateSuccessService;

public class MainRouter implements MessageHandler {

    @Override
    public Object handleResponseMessage(int message, Object... params) {
        switch (message) {
            case 0:
                return MainActivity.class;
            case 1:
                return UpdateSuccessService.class;
            case 4:
                // Reads the string through the application context held by
                // ModuleApplication.sInstance, so that instance must be set before code 4 arrives.
                return ModuleApplication.sInstance.getApplicationContext().getString(R.string.miui_main_bottom_bar_mine);
            default:
                return null;
        }
    }

    @Override
    public void handleMessage(int message, Object... params) {
        switch (message) {
            case 2:
                UserManager userManager = UserManager.instance;
                if (userManager != null) {
                    userManager.refresh();
                }
                break;
            case 3:
                // Code 3 does nothing unless exactly one Context argument is passed and the device
                // runs API level 25 or higher.
                if (params.length == 1 && params[0] instanceof Context
                        && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1)) {
                    new UpdateHelper((Context) params[0]).show();
                }
            default:
                break;
        }
    }
}
