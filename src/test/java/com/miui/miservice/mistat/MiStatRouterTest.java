/*
 * Checks that stat messages sent on the shared ConfigManager bus reach StatsSdk as named events
 * that each carry exactly one key/value parameter, and that malformed or unrouted messages record
 * nothing. StatsSdk.getEvents() is a running list shared by every test in the process. The
 * assertions therefore look at offsets from its end, or compare its size before and after, and
 * never use absolute positions.
 */
package com.miui.miservice.mistat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.app.core.common.router.ConfigManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;

import stats.sdk.StatsSdk;

@RunWith(RobolectricTestRunner.class)
public class MiStatRouterTest {
    private final ConfigManager bus = ConfigManager.Holder.INSTANCE;
    private final List<StatsSdk.Event> events = StatsSdk.getEvents();

    @Test
    public void eventsReachTheStatsSdkThroughTheBus() {
        bus.sendMessage(67108865, "banner");
        bus.sendMessage(67108866, "id_7", "wechat");
        bus.sendMessage(67108867, "16-3");
        bus.sendMessage(67108868, "id_7", "1200");

        // The four sends above are the newest four events, so the first one sent sits four from
        // the end and the last one sent sits one from the end.
        assertEvent(4, "click_banner_detail_share", "template", "banner");
        assertEvent(3, "click_banner_detail_share_channel", "id_7", "wechat");
        assertEvent(2, "notification_show", "template", "16-3");
        assertEvent(1, "show_topic_history_time", "id_7", "1200");
    }

    @Test
    public void wrongArgumentsAndUnknownIdsAreDropped() {
        int before = events.size();
        // Each of these has a missing argument or an argument of the wrong type, such as 7 where a
        // string was accepted or the Long 1200L where "1200" worked above; none of them may add an
        // event.
        bus.sendMessage(67108865);
        bus.sendMessage(67108865, 7);
        bus.sendMessage(67108866, "only key");
        bus.sendMessage(67108868, "id_7", 1200L);
        bus.sendMessage(67108869, "x");

        assertEquals(before, events.size());
        // These ids only fire events, so a request for a response gives null even with valid
        // arguments.
        assertNull(bus.sendResponseMessage(67108865, "banner"));
    }

    @Test
    public void idsWithoutALoadableRouterAreIgnored() {
        int before = events.size();
        bus.sendMessage(0x7F000001, "x");
        assertNull(bus.sendResponseMessage(0x7F000001));
        assertEquals(before, events.size());
    }

    /**
     * fromEnd 1 is the newest event; params must equal a one-entry map, so an extra or missing
     * parameter fails the check.
     */
    private void assertEvent(int fromEnd, String name, String key, String value) {
        StatsSdk.Event event = events.get(events.size() - fromEnd);
        assertEquals(name, event.name);
        assertEquals(Collections.singletonMap(key, value), event.params);
    }
}
