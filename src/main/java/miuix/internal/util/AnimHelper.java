package miuix.internal.util;

import android.view.View;

import miuix.animation.Folme;
import miuix.animation.IHoverStyle;
import miuix.animation.ITouchStyle;
import miuix.animation.base.AnimConfig;

/**
 * Both methods use the same base values, touch scale 1.0 and hover effect NORMAL, so resetStyle
 * undoes the scale and effect that applyStyle sets.
 */
public class AnimHelper {
    public static void resetStyle(View view) {
        Folme.a(view).b().b(1.0f, new ITouchStyle.TouchType[0]).b(view, new AnimConfig[0]);
        Folme.a(view).c().a(IHoverStyle.HoverEffect.NORMAL).a(view, new AnimConfig[0]);
    }

    public static void applyStyle(View view) {
        ITouchStyle touchStyle = Folme.a(view).b().a(0.0f, 0.0f, 0.0f, 0.0f).b(1.0f, new ITouchStyle.TouchType[0]);
        IHoverStyle hoverStyle = Folme.a(view).c().a(0.0f, 0.0f, 0.0f, 0.0f).a(IHoverStyle.HoverEffect.NORMAL);
        // Both styles always get the same four values: 0.15, 1, 1, 1 when ViewUtils.a is true for
        // the context, otherwise 0.08, 0, 0, 0.
        if (ViewUtils.a(view.getContext())) {
            touchStyle.b(0.15f, 1.0f, 1.0f, 1.0f);
            hoverStyle.b(0.15f, 1.0f, 1.0f, 1.0f);
        } else {
            touchStyle.b(0.08f, 0.0f, 0.0f, 0.0f);
            hoverStyle.b(0.08f, 0.0f, 0.0f, 0.0f);
        }
        touchStyle.b(view, new AnimConfig[0]);
        hoverStyle.a(view, new AnimConfig[0]);
    }
}
