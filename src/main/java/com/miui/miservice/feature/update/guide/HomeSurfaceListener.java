/*
 * Binds LogoSurfaceListener to the home fragment: surfaces are stored in its mSurface, and its
 * mLogoHandler is read at each callback.
 */
package com.miui.miservice.feature.update.guide;

import com.miui.miservice.main.update.tf.UpdateGuideHome125Fragment;

/**
 * The logo video's surface for UpdateGuideHome125Fragment.
 */
public class HomeSurfaceListener extends LogoSurfaceListener {
    public HomeSurfaceListener(UpdateGuideHome125Fragment fragment) {
        super(surface -> fragment.mSurface = surface, () -> fragment.mLogoHandler);
    }
}
