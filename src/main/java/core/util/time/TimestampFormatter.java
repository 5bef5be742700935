/*
 * Each call makes a new SimpleDateFormat, so no formatter is shared between threads; the device's
 * time zone applies, and Locale.US keeps ASCII digits.
 */
package core.util.time;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Writes a timestamp (ms) as the report's local time text.
 */
public class TimestampFormatter {
    public static String format(long timestamp) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(timestamp));
    }
}
