/*
 * Receives alarm broadcasts and only logs each intent's action under the
 * MiSrv:AlarmManager_Receiver tag, starting no other work.
 */
package com.miui.miservice.common.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.util.CommonUtils;

public class MiServiceAlarmReceiver extends BroadcastReceiver {
    private static final String TAG = "MiSrv:AlarmManager_Receiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        CommonUtils.log("action: ", intent.getAction(), TAG);
    }
}
