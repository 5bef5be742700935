/*
 * Hands the logo video's surface to UpdateGuideEndFragment and reads the fragment's handler
 * through LogoSurfaceListener's two lambdas.
 */
package com.support.app.main.update;

import com.miui.miservice.feature.update.guide.LogoSurfaceListener;
import com.miui.miservice.main.update.UpdateGuideEndFragment;

/**
 * The logo video's surface for UpdateGuideEndFragment.
 */
public class FragmentSurfaceTextureListener extends LogoSurfaceListener {
    public FragmentSurfaceTextureListener(UpdateGuideEndFragment fragment) {
        // The handler field is read at each call, not copied now.
        super(surface -> fragment.mSurface = surface, () -> fragment.mLogoHandler);
    }
}
