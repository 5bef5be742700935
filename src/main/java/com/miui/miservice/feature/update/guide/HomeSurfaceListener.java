package com.miui.miservice.feature.update.guide;

import android.os.Handler;
import android.view.Surface;

import com.miui.miservice.main.update.tf.UpdateGuideHome125Fragment;

/**
 * The logo video's surface for UpdateGuideHome125Fragment.
 */
public class HomeSurfaceListener extends LogoSurfaceListener {
    private final UpdateGuideHome125Fragment fragment;

    public HomeSurfaceListener(UpdateGuideHome125Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void setSurface(Surface surface) {
        fragment.mSurface = surface;
    }

    @Override
    public Handler getLogoHandler() {
        return fragment.mLogoHandler;
    }
}
