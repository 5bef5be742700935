/*
 * GradientDrawable that copies shape, corner radius and color from another drawable and turns
 * pressed-state changes into onPressed and onReleased calls for subclasses. Its
 * SeekBarGradientState wraps that drawable's constant state, and each newDrawable call builds a
 * new instance through createDrawable. Intrinsic size comes from the wrapped drawable.
 */
package miuix.androidbasewidget.internal.view;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

public class SeekBarGradientDrawable extends GradientDrawable {

    public static class SeekBarGradientState extends ConstantState {
        public Drawable.ConstantState wrappedState;

        public void setWrappedState(Drawable.ConstantState wrappedState) {
            this.wrappedState = wrappedState;
        }

        /**
         * The three overloads return null until a wrapped state is set; which Resources and Theme
         * are passed decides which wrapped newDrawable overload the constructor calls.
         */
        public Drawable newDrawable() {
            if (this.wrappedState == null) {
                return null;
            }
            return createDrawable(null, null, this);
        }

        public Drawable newDrawable(Resources res) {
            if (this.wrappedState == null) {
                return null;
            }
            return createDrawable(res, null, this);
        }

        public Drawable newDrawable(Resources res, Resources.Theme theme) {
            if (this.wrappedState == null) {
                return null;
            }
            return createDrawable(res, theme, this);
        }

        /**
         * Delegates to the wrapped state, so that state must be set before this and
         * getChangingConfigurations are called.
         */
        public boolean canApplyTheme() {
            return this.wrappedState.canApplyTheme();
        }

        public int getChangingConfigurations() {
            return this.wrappedState.getChangingConfigurations();
        }

        public Drawable createDrawable(Resources res, Resources.Theme theme, SeekBarGradientState state) {
            return new SeekBarGradientDrawable(res, theme, state);
        }
    }

    public SeekBarGradientState gradientState;
    public int intrinsicHeight = -1;
    public int intrinsicWidth = -1;

    public SeekBarGradientState createConstantState() {
        return new SeekBarGradientState();
    }

    public SeekBarGradientDrawable() {
        // This path wraps GradientDrawable's own constant state and leaves both intrinsic sizes at
        // -1.
        this.gradientState = createConstantState();
        this.gradientState.setWrappedState(super.getConstantState());
    }

    public SeekBarGradientDrawable(Resources r, Resources.Theme theme, SeekBarGradientState state) {
        Drawable drawable;
        if (r == null) {
            drawable = state.wrappedState.newDrawable();
        } else if (theme == null) {
            drawable = state.wrappedState.newDrawable(r);
        } else {
            drawable = state.wrappedState.newDrawable(r, theme);
        }
        // The passed state's wrapped state is replaced by the new drawable's, and this drawable's
        // fresh state wraps that same constant state.
        state.wrappedState = drawable.getConstantState();
        this.gradientState = createConstantState();
        this.gradientState.setWrappedState(state.wrappedState);
        this.intrinsicWidth = drawable.getIntrinsicWidth();
        this.intrinsicHeight = drawable.getIntrinsicHeight();
        // Shape data is copied only from a GradientDrawable; other drawables contribute just their
        // intrinsic size.
        if (drawable instanceof GradientDrawable) {
            GradientDrawable gradientDrawable = (GradientDrawable) drawable;
            setCornerRadius(gradientDrawable.getCornerRadius());
            setShape(gradientDrawable.getShape());
            setColor(gradientDrawable.getColor());
        }
    }

    @Override
    public boolean onStateChange(int[] stateSet) {
        boolean change = super.onStateChange(stateSet);
        // Each state change calls exactly one hook, even if the pressed flag did not change, so
        // onPressed and onReleased must tolerate repeats.
        boolean pressing = false;
        // 16842919 is android.R.attr.state_pressed
        for (int state : stateSet) {
            if (state == 16842919) {
                pressing = true;
            }
        }
        if (pressing) {
            onPressed();
        }
        if (!pressing) {
            onReleased();
        }
        return change;
    }

    public int getIntrinsicHeight() {
        return this.intrinsicHeight;
    }

    public int getIntrinsicWidth() {
        return this.intrinsicWidth;
    }

    public ConstantState getConstantState() {
        return this.gradientState;
    }

    /**
     * Always stateful, so the framework forwards state changes to onStateChange.
     */
    public boolean isStateful() {
        return true;
    }

    public void onPressed() {
    }

    public void onReleased() {
    }
}
