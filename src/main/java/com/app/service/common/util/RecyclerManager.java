/*
 * Registers itself on the application, not on an activity, so it stays registered until stop or
 * release. The started flag makes repeated start or stop calls do nothing.
 */
package com.app.service.common.util;

import android.content.ComponentCallbacks;
import android.content.res.Configuration;

import com.miui.miservice.common.utils.DeviceUtil;
import com.service.shared.common.util.AppInitializer;

/**
 * Watches the day/night mode while started; when it leaves the mode the screen was made in, the
 * task runs (the screen closes rather than show stale colours).
 */
public class RecyclerManager implements ComponentCallbacks {
    private final Runnable onModeChanged;
    private final boolean night;
    private boolean started;

    public RecyclerManager(Object owner, Object target, Runnable onModeChanged, boolean night) {
        this.onModeChanged = onModeChanged;
        this.night = night;
    }

    public void start() {
        if (!started) {
            started = true;
            AppInitializer.getApplication().registerComponentCallbacks(this);
        }
    }

    public void stop() {
        if (started) {
            started = false;
            AppInitializer.getApplication().unregisterComponentCallbacks(this);
        }
    }

    public void release() {
        stop();
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        boolean nowNight = (configuration.uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
        // Runs on every mismatching change, not only the first. Built with night false, a switch
        // to dark mode runs the task, and a later font-size change while still dark runs it again.
        if (nowNight != night) {
            onModeChanged.run();
        }
    }

    @Override
    public void onLowMemory() {
    }
}
