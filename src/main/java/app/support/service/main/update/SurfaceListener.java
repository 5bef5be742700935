/*
 * Gives LogoSurfaceListener two hooks into UpdateGuideHomeFragment: one stores the surface in
 * mSurface, the other reads mLogoHandler each time it is called.
 */
package app.support.service.main.update;

import com.miui.miservice.feature.update.guide.LogoSurfaceListener;
import com.miui.miservice.main.update.UpdateGuideHomeFragment;

/**
 * The logo video's surface for UpdateGuideHomeFragment.
 */
public class SurfaceListener extends LogoSurfaceListener {
    public SurfaceListener(UpdateGuideHomeFragment fragment) {
        super(surface -> fragment.mSurface = surface, () -> fragment.mLogoHandler);
    }
}
