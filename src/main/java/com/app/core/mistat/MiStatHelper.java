/*
 * Static pass-through to StatsSdk: init hands it the application, and the key-value track wraps
 * its pair in an immutable one-entry map first.
 */
package com.app.core.mistat;

import com.service.shared.common.util.AppInitializer;

import java.util.Collections;
import java.util.Map;

import stats.sdk.StatsSdk;

/**
 * The app's wrapper over the statistics SDK.
 */
public class MiStatHelper {
    public static void init() {
        StatsSdk.initialize(AppInitializer.getApplication());
    }

    public static void track(String event, String key, String value) {
        track(event, Collections.singletonMap(key, value));
    }

    public static void track(String event, Map<String, String> params) {
        StatsSdk.trackEvent(event, params);
    }
}
