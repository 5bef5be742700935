package com.miui.blur.sdk.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

/**
 * Stand-in for the blur SDK's drawable, whose renderer can't be had: it paints its mix colour
 * (what shows over the blurred content) at its alpha; blurring is what the renderer would add.
 */
public class BlurDrawable extends Drawable {
    private int mixColor;
    private int alpha = 255;

    /**
     * Always answers true here, whatever the device, while the SDK's own check reports whether the
     * device can blur.
     */
    public static boolean isSupportBlurStatic() {
        return true;
    }

    public void setMixColor(int mode, int color) {
        mixColor = color;
        invalidateSelf();
    }

    public void setBlurRatio(float ratio) {
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        int color = (mixColor & 0x00FFFFFF) | ((mixColor >>> 24) * alpha / 255 << 24);
        canvas.drawColor(color);
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
        invalidateSelf();
    }

    @Override
    public int getAlpha() {
        return alpha;
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
