/*
 * Same binding for the end fragment: surfaces go to its mSurface, and its mLogoHandler is read at
 * each callback.
 */
package com.miui.miservice.feature.update.guide;

import com.miui.miservice.main.update.tf.UpdateGuideEnd125Fragment;

/**
 * The logo video's surface for UpdateGuideEnd125Fragment.
 */
public class SurfaceListener extends LogoSurfaceListener {
    public SurfaceListener(UpdateGuideEnd125Fragment fragment) {
        super(surface -> fragment.mSurface = surface, () -> fragment.mLogoHandler);
    }
}
