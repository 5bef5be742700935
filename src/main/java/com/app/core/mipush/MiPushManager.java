/*
 * A lazily created single instance whose init registers the application for push messages through
 * PushClient, using the application's package name.
 */
package com.app.core.mipush;

import com.service.shared.common.util.AppInitializer;

import c.k.e.a.PushClient;

/**
 * The app's push registration.
 */
public class MiPushManager {
    public static final class Holder {
        public static final MiPushManager INSTANCE = new MiPushManager();
    }

    /** Registers the app with the push service under its package name. */
    public void init() {
        PushClient.registerPush(AppInitializer.getApplication(), AppInitializer.getApplication().getPackageName(), "");
    }
}
