/*
 * Broadcast receiver whose onReceive takes no action on the context or intent it is given.
 */
package com.miui.miservice.main.update;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class UpdateSuccessReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
