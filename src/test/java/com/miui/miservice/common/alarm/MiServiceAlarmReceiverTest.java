/*
 * Sends an explicit broadcast to MiServiceAlarmReceiver and checks, through Robolectric's captured
 * log, that the receiver writes the intent's action under its own tag.
 */
package com.miui.miservice.common.alarm;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MiServiceAlarmReceiverTest {
    @Test
    public void logsTheAlarmsAction() {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent("com.example.ALARM").setClass(app, MiServiceAlarmReceiver.class));
        // Idling the main looper delivers the queued broadcast before the log is read.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(ShadowLog.getLogsForTag("MiSrv:AlarmManager_Receiver").stream()
                .anyMatch(log -> log.msg.equals("action: com.example.ALARM")));
    }
}
