/*
 * Holds a drag state and a Callback. setState stores a new value and notifies callback, and the
 * end-scroll runnable resets the state to 0 through setState.
 */
package miuix.internal.util;

import android.view.animation.Interpolator;

public class ViewDragHelper {
    public Callback callback;

    public static abstract class Callback {
        public void onStateChanged() {
        }
    }

    public void setState(int state) {
        // Setting the same state again fires no callback; callback must be non-null whenever the
        // value changes.
        if (this.state != state) {
            this.state = state;
            this.callback.onStateChanged();
        }
    }

    // Quintic ease-out curve
    private static final Interpolator sInterpolator;

    static {
        sInterpolator = new Interpolator() {
            @Override
            public float getInterpolation(float t) {
                // Example: t = 0.5 becomes -0.5, so the result is -0.03125 + 1 = 0.96875; t = 0
                // gives 0 and t = 1 gives 1.
                t -= 1.0f;
                return t*t*t*t*t + 1.0f;
            }
        };
    }

    private final Runnable mEndScrollRunnable = new Runnable() {
        @Override
        public void run() {
            setState(0);
        }
    };

    public int state;
}
