package com.miui.miservice.common.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.helper.text.builder.LogBuilder;

public class MiServiceAlarmReceiver extends BroadcastReceiver {
    private static final String TAG = "MiSrv:AlarmManager_Receiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        LogBuilder.log("action: ", intent.getAction(), TAG);
    }
}
