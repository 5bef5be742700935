/*
 * Tests OtaStatisticService, which uploads the OTA record saved through AppHelper. On success the
 * record reaches the backend and is cleared. On failure the service raises ota_retry_count,
 * schedules an alarm, keeps the record and stops itself. When started from the app with the count
 * already at 3, it drops the record without sending it.
 */
package com.miui.miservice.main.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;

import com.miui.miservice.BackendRule;
import com.miui.miservice.Rx;
import com.miui.miservice.data.update.OTAUpdateData;
import com.miui.miservice.main.update.ota.OtaStatisticService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import core.service.app.net.ApiClient;
import lib.extension.android.helper.AppHelper;

@RunWith(RobolectricTestRunner.class)
public class OtaStatisticServiceTest {
    @Rule
    public BackendRule backend = new BackendRule();
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Builds the service with the from_source_app extra, then runs create followed by
     * onStartCommand with flags 0 and start id 1.
     */
    private OtaStatisticService start(boolean fromSourceApp) {
        return Robolectric.buildService(OtaStatisticService.class,
                new Intent(app, OtaStatisticService.class).putExtra("from_source_app", fromSourceApp))
                .create().startCommand(0, 1).get();
    }

    /**
     * A packId of 22 lets the test pick this record out on the server side.
     */
    private static OTAUpdateData record() {
        OTAUpdateData data = new OTAUpdateData();
        data.setPackId(22);
        return data;
    }

    @Test
    public void theSavedRecordIsUploadedAndThenCleared() throws Exception {
        AppHelper.saveOtaUpdateData(app, record());
        start(false);
        Rx.waitUntil(() -> AppHelper.getOtaUpdateData(app) == null);
        assertEquals(1, backend.server.getOtaRecords().size());
        assertEquals(22, backend.server.getOtaRecords().get(0).get("packId").getAsInt());
    }

    @Test
    public void aFailedUploadCountsARetryAndSchedulesAnother() throws Exception {
        // Pointing the ApiClient base with suffix 1 at this local address makes the upload request
        // fail.
        System.setProperty(ApiClient.PROPERTY_PREFIX + "1", "http://127.0.0.1:9/");
        AppHelper.saveOtaUpdateData(app, record());
        OtaStatisticService service = start(false);
        // Stopping and counting the retry happen asynchronously, so the test waits until both are
        // seen, then expects an alarm and the record still saved.
        Rx.waitUntil(() -> shadowOf(service).isStoppedBySelf()
                && AppHelper.getPreferences(app).getInt("ota_retry_count", 0) == 1);
        assertNotNull(shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm());
        assertNotNull(AppHelper.getOtaUpdateData(app));
    }

    @Test
    public void afterThreeAttemptsTheAppsStartDropsTheRecordUnsent() {
        AppHelper.saveOtaUpdateData(app, record());
        // The count is already at 3, so the service stops at once and neither uploads nor keeps
        // the record.
        AppHelper.getPreferences(app).edit().putInt("ota_retry_count", 3).apply();
        OtaStatisticService service = start(true);
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertNull(AppHelper.getOtaUpdateData(app));
        assertTrue(backend.server.getOtaRecords().isEmpty());
    }
}
