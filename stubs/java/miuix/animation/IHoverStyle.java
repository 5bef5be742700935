package miuix.animation;

import android.view.View;

import miuix.animation.base.AnimConfig;

/**
 * Stand-in for the UI library's hover style: how a view answers a pointer over it.
 */
public interface IHoverStyle {
    enum HoverEffect {
        NORMAL
    }

    IHoverStyle setEffect(HoverEffect effect);

    IHoverStyle setTint(float a, float r, float g, float b);

    IHoverStyle setBackgroundColor(float a, float r, float g, float b);

    void handleHoverOf(View view, AnimConfig... configs);
}
