/*
 * Checks that the guide clearing service runs in the foreground with its own notification text,
 * empties the guide table that was seeded from the backend, and then stops itself.
 */
package com.miui.miservice.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.miui.miservice.BackendRule;
import com.miui.miservice.R;
import com.miui.miservice.Rx;
import com.miui.miservice.main.MainModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GuideClearDBServiceTest {
    @Rule
    public final BackendRule backend = new BackendRule();

    @Test
    public void itRunsInTheForegroundClearsTheGuidesAndStops() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Guides are seeded by loading the backend's cards and saving them through MainModel, and
        // the wait confirms the rows exist, so an empty table later proves the service removed
        // them.
        new MainModel().saveDataToDB(Rx.first(new MainModel().loadDataFromNet(app, null)).getCardList()).subscribe();
        Rx.waitUntil(() -> !Rx.first(new GuideModel().loadDataFromDB()).isEmpty());

        // The service is created and then given one start command with no flags and start id 1.
        GuideClearDBService service = Robolectric.buildService(GuideClearDBService.class,
                new Intent(app, GuideClearDBService.class)).create().startCommand(0, 1).get();
        assertNotNull(shadowOf(service).getLastForegroundNotification());
        assertEquals(app.getString(R.string.miui_guide_clear_db_service),
                shadowOf(service).getLastForegroundNotification().extras.getString("android.text"));

        // The table is read only after the service has stopped itself, which happens once clearing
        // ends.
        Rx.waitUntil(() -> shadowOf(service).isStoppedBySelf());
        assertEquals(0, Rx.first(new GuideModel().loadDataFromDB()).size());
    }
}
