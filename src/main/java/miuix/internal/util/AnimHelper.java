/*
 * Attaches Folme touch and hover feedback to a view. resetStyle binds a touch style with scale 1
 * and a hover style with the NORMAL effect. applyStyle does the same, but first sets every tint to
 * 0 and picks a background color from the night-mode check. In both methods the touch style goes
 * through handleTouchOf and the hover style through handleHoverOf, on the same view and with an
 * empty AnimConfig array.
 */
package miuix.internal.util;

import android.view.View;

import miuix.animation.Folme;
import miuix.animation.IHoverStyle;
import miuix.animation.ITouchStyle;
import miuix.animation.base.AnimConfig;

public class AnimHelper {
    public static void resetStyle(View view) {
        Folme.useAt(view).touch().setScale(1.0f, new ITouchStyle.TouchType[0]).handleTouchOf(view, new AnimConfig[0]);
        Folme.useAt(view).hover().setEffect(IHoverStyle.HoverEffect.NORMAL).handleHoverOf(view, new AnimConfig[0]);
    }

    public static void applyStyle(View view) {
        ITouchStyle touchStyle = Folme.useAt(view).touch().setTint(0.0f, 0.0f, 0.0f, 0.0f).setScale(1.0f, new ITouchStyle.TouchType[0]);
        IHoverStyle hoverStyle = Folme.useAt(view).hover().setTint(0.0f, 0.0f, 0.0f, 0.0f).setEffect(IHoverStyle.HoverEffect.NORMAL);
        // Both styles always get the same four values: 0.15, 1, 1, 1 when ViewUtils.isNightMode is true for
        // the context, otherwise 0.08, 0, 0, 0.
        if (ViewUtils.isNightMode(view.getContext())) {
            touchStyle.setBackgroundColor(0.15f, 1.0f, 1.0f, 1.0f);
            hoverStyle.setBackgroundColor(0.15f, 1.0f, 1.0f, 1.0f);
        } else {
            touchStyle.setBackgroundColor(0.08f, 0.0f, 0.0f, 0.0f);
            hoverStyle.setBackgroundColor(0.08f, 0.0f, 0.0f, 0.0f);
        }
        // Both bindings run after the color branch, so each style already carries its mode's
        // background color when it is bound to the view.
        touchStyle.handleTouchOf(view, new AnimConfig[0]);
        hoverStyle.handleHoverOf(view, new AnimConfig[0]);
    }
}
