package com.support.app.main.update;

import android.os.Handler;
import android.view.Surface;

import com.miui.miservice.feature.update.guide.LogoSurfaceListener;
import com.miui.miservice.main.update.UpdateGuideEndFragment;

/**
 * The logo video's surface for UpdateGuideEndFragment.
 */
public class FragmentSurfaceTextureListener extends LogoSurfaceListener {
    private final UpdateGuideEndFragment fragment;

    public FragmentSurfaceTextureListener(UpdateGuideEndFragment fragment) {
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
