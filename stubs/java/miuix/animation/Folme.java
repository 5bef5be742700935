package miuix.animation;

import android.view.View;

/**
 * Stand-in for the UI library's animation entry: the animations of the given views.
 */
public class Folme {
    public static IFolme useAt(View... views) {
        return () -> new TouchStyle();
    }

    /** Ends the touch styles of the given views. */
    public static void clean(Object... targets) {
        for (Object target : targets) {
            if (target instanceof View) {
                ((View) target).setOnTouchListener(null);
            }
        }
    }

    /** A press answered by scaling and dimming the view, undone on release. */
    static class TouchStyle implements ITouchStyle {
        private float alpha = 0.6f;
        private float scale = 0.9f;

        @Override
        public ITouchStyle setAlpha(float alpha, TouchType... types) {
            this.alpha = alpha;
            return this;
        }

        @Override
        public ITouchStyle setScale(float scale, TouchType... types) {
            this.scale = scale;
            return this;
        }

        @Override
        public void handleTouchOf(View view, miuix.animation.base.AnimConfig... configs) {
            view.setOnTouchListener((v, event) -> {
                switch (event.getActionMasked()) {
                    case android.view.MotionEvent.ACTION_DOWN:
                        v.animate().scaleX(scale).scaleY(scale).alpha(alpha);
                        break;
                    case android.view.MotionEvent.ACTION_UP:
                    case android.view.MotionEvent.ACTION_CANCEL:
                        v.animate().scaleX(1f).scaleY(1f).alpha(1f);
                        break;
                    default:
                        break;
                }
                return false;
            });
        }
    }
}
