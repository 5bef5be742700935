/*
 * Schedules a delayed start of OtaStatisticService through AlarmManager, carrying whether the app
 * itself asked for it.
 */
package com.service.core.main.stat.ota;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.miui.miservice.main.update.ota.OtaStatisticService;

/**
 * Sends the OTA guide's record: starts the upload service after the delay (from_source_app tells
 * it the app asked, not the guide).
 */
public class OtaStatisticJob {
    public static void schedule(Context context, boolean fromSourceApp, long delayMs) {
        Intent upload = new Intent(context, OtaStatisticService.class).putExtra("from_source_app", fromSourceApp);
        // Request code 0 and FLAG_UPDATE_CURRENT make every call reuse one PendingIntent, so a new
        // schedule replaces the pending alarm and updates its extra.
        PendingIntent start = PendingIntent.getForegroundService(context, 0, upload,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // ELAPSED_REALTIME does not wake the device; an alarm that comes due waits until the
        // device is awake.
        context.getSystemService(AlarmManager.class).set(AlarmManager.ELAPSED_REALTIME,
                SystemClock.elapsedRealtime() + delayMs, start);
    }
}
