package com.service.shared.common.util;

import android.app.Application;

/**
 * Keeps the running Application for the helpers that are called without a context.
 */
public class AppInitializer {
    private static Application sApplication;

    public static void init(Application application) {
        sApplication = application;
    }

    public static Application getApplication() {
        return sApplication;
    }
}
