/*
 * Shows a blurred background under a tinted foreground layer, created only when blur is switched
 * on. setBlurVisible(true) builds the BlurDrawable through initBlurDrawable on first use, with
 * colors chosen by night mode, then attaches both drawables and shows the view.
 * setBlurVisible(false) detaches and drops both drawables and hides the view, so the next show
 * rebuilds them. setAlpha passes the view's alpha on to both drawables so they fade together.
 */
package miuix.blurdrawable.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;
import android.widget.FrameLayout;

import com.miui.blur.sdk.drawable.BlurDrawable;

import miuix.blurdrawable.R;

public class BlurBackgroundView extends FrameLayout {

    public BlurDrawable blurDrawable;

    public Drawable     foregroundDrawable;

    public BlurBackgroundView(Context context) {
        super(context, null);
    }

    /**
     * Returns false when blur is unsupported or creation throws, and true otherwise, even when
     * nothing changed. Drawables are reattached only while the view is hidden or has no
     * background, so repeated calls don't reset a showing blur.
     */
    public boolean setBlurVisible(boolean isVisible) {
        if (!isBlurSupported()) {
            return false;
        }
        if (isVisible) {
            if (blurDrawable == null) {
                try {
                    initBlurDrawable();
                } catch (Exception e) {
                    Log.e("Blur", "Blur creat fail e:" + e);
                    // Clears a partly built drawable so the next call tries creation again.
                    blurDrawable = null;
                    return false;
                }

            }
            if (blurDrawable != null) {
                if (getVisibility() != VISIBLE || getBackground() == null) {
                    setVisibility(VISIBLE);
                    setForeground(foregroundDrawable);
                    setBackground(blurDrawable);
                    // Restores full opacity, which setAlpha below also pushes into both new
                    // drawables.
                    setAlpha(1f);
                }
            }
        } else {
            if (getVisibility() == VISIBLE) {
                setForeground(null);
                setBackground(null);
                foregroundDrawable = null;
                // Dropping both references makes the next show rebuild them, picking up a
                // night-mode change.
                blurDrawable = null;
                setVisibility(GONE);
            }
        }
        return true;
    }

    public boolean isBlurSupported() {
        // Needs API 28 or higher and a positive result from BlurDrawable.isSupportBlurStatic().
        return android.os.Build.VERSION.SDK_INT > 27 && BlurDrawable.isSupportBlurStatic();
    }

    @Override
    public void setAlpha(float alpha) {
        super.setAlpha(alpha);
        // Maps 0..1 to the drawable range 0..255 by truncation, e.g. 0.5f gives 127.
        int alphaInt = (int) (alpha * 255f);
        if (foregroundDrawable != null) {
            foregroundDrawable.setAlpha(alphaInt);
        }
        if (blurDrawable != null) {
            blurDrawable.setAlpha(alphaInt);
        }
    }

    /**
     * Night mode is read from uiMode masked with UI_MODE_NIGHT_MASK; only NIGHT_YES picks the dark
     * mix color and foreground, and any other value picks the light pair.
     */
    public final void initBlurDrawable() {
        this.blurDrawable = new BlurDrawable();
        if ((getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
                == Configuration.UI_MODE_NIGHT_YES) {
            blurDrawable.setMixColor(19, Color.argb(165, 92, 92, 92));
            foregroundDrawable = new ColorDrawable(
                    getResources().getColor(R.color.miuix_blurdrawable_view_fg_dark));
        } else {
            blurDrawable.setMixColor(18, Color.argb(165, 107, 107, 107));
            foregroundDrawable = new ColorDrawable(
                    getResources().getColor(R.color.miuix_blurdrawable_view_fg_light));
        }
        blurDrawable.setBlurRatio(1.0f);
    }
}
