/*
 * Sends one share_result event per finished share attempt.
 */
package app.service.common.share;

import com.app.service.stats.StatisticsUtils;

/**
 * Counts how a share through a channel ended (0 success, 1 cancel, -1 failure).
 */
public class ShareReporter {
    public static void report(int channel, int result) {
        // The channel becomes the event's string label and the result its numeric value.
        StatisticsUtils.track("share_result", String.valueOf(channel), result);
    }
}
