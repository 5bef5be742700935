/*
 * Stores the Application once at start-up, for code that has no context of its own.
 */
package com.service.shared.common.util;

import android.app.Application;

/**
 * Keeps the running Application for the helpers that are called without a context.
 */
public class AppInitializer {
    /** The path segment of the app's pages on the vendor's web site. */
    public static final String PATH_PREFIX = "miservice";
    /**
     * Null until init runs; PrivacyUtils.markAccepted reads it, so init must come first.
     */
    private static Application sApplication;

    public static void init(Application application) {
        sApplication = application;
    }

    public static Application getApplication() {
        return sApplication;
    }
}
