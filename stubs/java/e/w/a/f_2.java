package e.w.a;

import android.view.animation.Interpolator;

/**
 * Stand-in for the UI library's no-argument easing interpolator (its name is not known): a
 * decelerating ease-out curve.
 */
public class f_2 implements Interpolator {
    @Override
    public float getInterpolation(float input) {
        return 1f - (1f - input) * (1f - input);
    }
}
