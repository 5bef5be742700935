/*
 * Adapts TextureView's surface callbacks to a page through two functions: one stores or clears the
 * page's Surface, and one fetches its logo Handler when a callback fires.
 */
package com.miui.miservice.feature.update.guide;

import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.view.Surface;
import android.view.TextureView;

import java.util.function.Consumer;
import java.util.function.Supplier;

/**
 * Hands a guide page's logo video its surface: once the texture is there the page's logo thread
 * plays (message 1); when it goes the thread stops (message 2) and the page forgets the surface.
 */
public class LogoSurfaceListener implements TextureView.SurfaceTextureListener {
    private final Consumer<Surface> surface;
    /**
     * Fetched per callback, so the page may create or replace its handler after this listener is
     * built.
     */
    private final Supplier<Handler> logoHandler;

    public LogoSurfaceListener(Consumer<Surface> surface, Supplier<Handler> logoHandler) {
        this.surface = surface;
        this.logoHandler = logoHandler;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        // The surface is stored before message 1 is sent, so by the time the handler acts the
        // surface is already there.
        surface.accept(new Surface(texture));
        logoHandler.get().sendEmptyMessage(1);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        // Message 2 goes out before the surface is cleared; returning true lets TextureView
        // release the SurfaceTexture.
        logoHandler.get().sendEmptyMessage(2);
        surface.accept(null);
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }
}
