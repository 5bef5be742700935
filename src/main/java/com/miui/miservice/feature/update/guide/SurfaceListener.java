package com.miui.miservice.feature.update.guide;

import android.os.Handler;
import android.view.Surface;

import com.miui.miservice.main.update.tf.UpdateGuideEnd125Fragment;

/**
 * The logo video's surface for UpdateGuideEnd125Fragment.
 */
public class SurfaceListener extends LogoSurfaceListener {
    private final UpdateGuideEnd125Fragment fragment;

    public SurfaceListener(UpdateGuideEnd125Fragment fragment) {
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
