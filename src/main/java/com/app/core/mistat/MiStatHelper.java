package com.app.core.mistat;

import com.service.shared.common.util.AppInitializer;

import java.util.Collections;

import stats.sdk.StatsSdk;

/**
 * The app's wrapper over the statistics SDK.
 */
public class MiStatHelper {
    public static void init() {
        StatsSdk.initialize(AppInitializer.getApplication());
    }

    public static void track(String event, String key, String value) {
        StatsSdk.trackEvent(event, Collections.singletonMap(key, value));
    }
}
