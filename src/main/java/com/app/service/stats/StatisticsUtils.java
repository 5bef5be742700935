/*
 * Every overload ends in track(String, Map), which passes a null map on to MiStatHelper as an
 * empty one. The key-value forms convert the value with String.valueOf, so a null value is sent as
 * the text "null". record, trackWithParam and both trackEvent forms are plain aliases.
 */
package com.app.service.stats;

import com.app.core.mistat.MiStatHelper;

import java.util.Collections;
import java.util.Map;

/**
 * The app's statistics facade: each event goes to the stats module's wrapper.
 */
public class StatisticsUtils {
    public static void track(String event, Map<String, String> params) {
        MiStatHelper.track(event, params == null ? Collections.emptyMap() : params);
    }

    public static void track(String event, String key, Object value) {
        track(event, Collections.singletonMap(key, String.valueOf(value)));
    }

    public static void record(String event, String key, Object value) {
        track(event, key, value);
    }

    public static void trackWithParam(String event, String key, Object value) {
        track(event, key, value);
    }

    public static void trackEvent(String event, String key, String value) {
        track(event, key, value);
    }

    public static void trackEvent(String event, Map<String, String> params) {
        track(event, params);
    }
}
