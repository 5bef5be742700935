package app.support.service.main.update;

import android.os.Handler;
import android.view.Surface;

import com.miui.miservice.feature.update.guide.LogoSurfaceListener;
import com.miui.miservice.main.update.UpdateGuideHomeFragment;

/**
 * The logo video's surface for UpdateGuideHomeFragment.
 */
public class SurfaceListener extends LogoSurfaceListener {
    private final UpdateGuideHomeFragment fragment;

    public SurfaceListener(UpdateGuideHomeFragment fragment) {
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
