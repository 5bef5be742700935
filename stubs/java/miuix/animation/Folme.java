package miuix.animation;

import android.view.View;

/**
 * Stand-in for the UI library's animation entry: the animations of the given views.
 */
public class Folme {
    public static IFolme useAt(View... views) {
        return new IFolme() {
            @Override
            public ITouchStyle touch() {
                return new TouchStyle();
            }

            @Override
            public IHoverStyle hover() {
                return new HoverStyle();
            }
        };
    }

    static int argb(float a, float r, float g, float b) {
        return android.graphics.Color.argb((int) (a * 255), (int) (r * 255), (int) (g * 255), (int) (b * 255));
    }

    /** A pointer over the view shows its tint over it, taken off when it leaves. */
    static class HoverStyle implements IHoverStyle {
        HoverEffect effect = HoverEffect.NORMAL;
        int tint;

        @Override
        public IHoverStyle setEffect(HoverEffect effect) {
            this.effect = effect;
            return this;
        }

        @Override
        public IHoverStyle setTint(float a, float r, float g, float b) {
            tint = argb(a, r, g, b);
            return this;
        }

        @Override
        public IHoverStyle setBackgroundColor(float a, float r, float g, float b) {
            return setTint(a, r, g, b);
        }

        @Override
        public void handleHoverOf(View view, miuix.animation.base.AnimConfig... configs) {
            view.setOnHoverListener((v, event) -> {
                int action = event.getActionMasked();
                if (action == android.view.MotionEvent.ACTION_HOVER_ENTER) {
                    v.setForeground(new android.graphics.drawable.ColorDrawable(tint));
                } else if (action == android.view.MotionEvent.ACTION_HOVER_EXIT) {
                    v.setForeground(null);
                }
                return false;
            });
        }
    }

    /** Ends the touch styles of the given views. */
    public static void clean(Object... targets) {
        for (Object target : targets) {
            if (target instanceof View) {
                ((View) target).setOnTouchListener(null);
            }
        }
    }

    /** A press answered by scaling and dimming the view (and its tint over it), undone on release. */
    static class TouchStyle implements ITouchStyle {
        int tint;

        @Override
        public ITouchStyle setTint(float a, float r, float g, float b) {
            tint = argb(a, r, g, b);
            return this;
        }

        @Override
        public ITouchStyle setBackgroundColor(float a, float r, float g, float b) {
            return setTint(a, r, g, b);
        }

        private float alpha = 0.6f;
        private float scale = 0.9f;

        /**
         * The touch types are ignored here: one alpha and one scale serve the press, and release
         * always goes back to 1, whereas the library keeps a value for each touch state.
         */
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

        /**
         * The animation configs are ignored here: the press plays with the view's default property
         * animation, not with the timing the configs give.
         */
        @Override
        public void handleTouchOf(View view, miuix.animation.base.AnimConfig... configs) {
            view.setOnTouchListener((v, event) -> {
                switch (event.getActionMasked()) {
                    case android.view.MotionEvent.ACTION_DOWN:
                        v.animate().scaleX(scale).scaleY(scale).alpha(alpha);
                        v.setForeground(tint == 0 ? null : new android.graphics.drawable.ColorDrawable(tint));
                        break;
                    case android.view.MotionEvent.ACTION_UP:
                    case android.view.MotionEvent.ACTION_CANCEL:
                        v.animate().scaleX(1f).scaleY(1f).alpha(1f);
                        v.setForeground(null);
                        break;
                    default:
                        break;
                }
                return false;
            });
        }
    }
}
