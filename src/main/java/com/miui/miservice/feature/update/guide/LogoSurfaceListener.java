package com.miui.miservice.feature.update.guide;

import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.view.Surface;
import android.view.TextureView;

/**
 * Hands a guide page's logo video its surface: once the texture is there the page's logo thread
 * plays (message 1); when it goes the thread stops (message 2) and the page forgets the surface.
 */
public abstract class LogoSurfaceListener implements TextureView.SurfaceTextureListener {
    public abstract void setSurface(Surface surface);

    public abstract Handler getLogoHandler();

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        setSurface(new Surface(texture));
        getLogoHandler().sendEmptyMessage(1);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        getLogoHandler().sendEmptyMessage(2);
        setSurface(null);
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }
}
