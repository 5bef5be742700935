/*
 * Application subclass that stores itself in the static instance field as soon as its base context
 * is attached, before onCreate runs.
 */
package com.miui.miservice.main;

import android.app.Application;
import android.content.Context;

public class ModuleApplication extends Application {
    public static ModuleApplication instance;

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        instance = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
