/*
 * Slider thumb drawable that grows and fades in a shadow while pressed, then shrinks back and
 * fades the shadow out on release. The base class reports press changes through onPressed and
 * onReleased, and each hook drives two spring pairs, one for scale and one for shadow alpha. The
 * springs write the scale and shadowAlpha fields through FloatProperty objects and repaint each
 * frame through updateListener.
 */
package miuix.androidbasewidget.internal.view;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import miuix.androidbasewidget.R;
import miuix.animation.physics.DynamicAnimation;
import miuix.animation.physics.SpringAnimation;
import miuix.animation.property.FloatProperty;

public class SeekBaThumbShapeDrawable extends SeekBarGradientDrawable {

    /**
     * Copies made from this state come back as thumb drawables because createDrawable is
     * overridden here.
     */
    public static class SeekBaThumbShapeDrawableState extends SeekBarGradientState {
        @Override
        public Drawable createDrawable(Resources res, Resources.Theme theme, SeekBarGradientState wrappedState) {
            return new SeekBaThumbShapeDrawable(res, theme, wrappedState);
        }
    }

    /**
     * Static, so all instances share one shadow, loaded by the first constructor call with
     * non-null Resources; until then draw skips it.
     */
    public static Drawable shadowDrawable;
    public SpringAnimation scaleBouncy;
    public SpringAnimation scaleSettle;
    public SpringAnimation shadowShowSpring;
    public SpringAnimation shadowHideSpring;

    public float shadowAlpha = 0.0f;
    public float scale = 1.0f;

    /**
     * Uses scaleProperty, shadowAlphaProperty and updateListener, which are field initializers run
     * after the superclass constructor, so initSprings must be called from these constructor
     * bodies.
     */
    public final void initSprings() {
        // The scale springs end at 3.19 (pressed) and 1.0 (rest), and the shadow springs at alpha
        // 1 and 0.
        this.scaleBouncy = new SpringAnimation(this, this.scaleProperty, 3.19f);
        this.scaleBouncy.f().c(986.96f);
        this.scaleBouncy.f().a(0.7f);
        this.scaleBouncy.a(0.002f);
        this.scaleBouncy.a(this.updateListener);
        this.scaleSettle = new SpringAnimation(this, this.scaleProperty, 1.0f);
        this.scaleSettle.f().c(986.96f);
        this.scaleSettle.f().a(0.8f);
        this.scaleSettle.a(0.002f);
        this.scaleSettle.a(this.updateListener);
        this.shadowShowSpring = new SpringAnimation(this, this.shadowAlphaProperty, 1.0f);
        this.shadowShowSpring.f().c(986.96f);
        this.shadowShowSpring.f().a(0.99f);
        this.shadowShowSpring.a(0.00390625f);
        this.shadowShowSpring.a(this.updateListener);
        this.shadowHideSpring = new SpringAnimation(this, this.shadowAlphaProperty, 0.0f);
        this.shadowHideSpring.f().c(986.96f);
        this.shadowHideSpring.f().a(0.99f);
        this.shadowHideSpring.a(0.00390625f);
        this.shadowHideSpring.a(this.updateListener);
    }

    public SeekBaThumbShapeDrawable() {
        initSprings();
    }

    public SeekBaThumbShapeDrawable(Resources r, Resources.Theme theme, SeekBarGradientState state) {
        super(r, theme, state);
        initSprings();
        if (r != null && shadowDrawable == null) {
            shadowDrawable = r.getDrawable(R.drawable.miuix_appcompat_sliding_btn_slider_shadow);
        }
    }

    // Grow the thumb and fade its shadow in
    @Override
    public void onPressed() {
        // For each pair, the opposite spring gets a() when d() is true, and the wanted spring gets
        // h() only when d() is false, so repeated presses leave it alone.
        if (this.scaleSettle.d()) {
            this.scaleSettle.a();
        }
        if (!this.scaleBouncy.d()) {
            this.scaleBouncy.h();
        }
        if (this.shadowHideSpring.d()) {
            this.shadowHideSpring.a();
        }
        if (!this.shadowShowSpring.d()) {
            this.shadowShowSpring.h();
        }
    }

    // Settle the thumb back to its normal size and fade its shadow out
    @Override
    public void onReleased() {
        // Mirrors onPressed with the roles swapped inside each pair.
        if (this.scaleBouncy.d()) {
            this.scaleBouncy.a();
        }
        if (!this.scaleSettle.d()) {
            this.scaleSettle.h();
        }
        if (this.shadowShowSpring.d()) {
            this.shadowShowSpring.a();
        }
        if (!this.shadowHideSpring.d()) {
            this.shadowHideSpring.h();
        }
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        int cx = (bounds.right + bounds.left) / 2;
        int cy = (bounds.top + bounds.bottom) / 2;
        Rect thumbBounds = getBounds();
        if (shadowDrawable != null) {
            int shadowW = shadowDrawable.getIntrinsicWidth();
            int shadowH = shadowDrawable.getIntrinsicHeight();
            // Grows the shadow box by the intrinsic size difference split evenly: with thumb width
            // 40 and shadow width 60, dw is 20 and bounds 0..40 become -10..50; an odd difference
            // loses a pixel to integer division.
            int dw = shadowW - getIntrinsicWidth();
            int dh = shadowH - getIntrinsicHeight();
            shadowDrawable.setBounds(thumbBounds.left - (dw / 2), thumbBounds.top - (dh / 2), thumbBounds.right + (dw / 2), thumbBounds.bottom + (dh / 2));
            // A shadowAlpha of 0.5 gives (int) 127.5 = 127; the property setter clamps spring
            // values to 0..1.
            shadowDrawable.setAlpha((int) (this.shadowAlpha * 255.0f));
            shadowDrawable.draw(canvas);
        }
        // The shadow is drawn before this save, so only the thumb scales about its center; restore
        // keeps the scale out of later drawing.
        canvas.save();
        canvas.scale(this.scale, this.scale, (float) cx, (float) cy);
        super.draw(canvas);
        canvas.restore();
    }

    @Override
    public SeekBarGradientState createConstantState() {
        return new SeekBaThumbShapeDrawableState();
    }

    public FloatProperty<SeekBaThumbShapeDrawable> shadowAlphaProperty = new FloatProperty<SeekBaThumbShapeDrawable>("ShadowAlpha") {
        public float b(SeekBaThumbShapeDrawable object) {
            return object.getShadowAlpha();
        }

        public void a(SeekBaThumbShapeDrawable object, float value) {
            object.setShadowAlpha(value > 1.0f ? 1.0f : value < 0.0f ? 0.0f : value);
        }
    };
    public DynamicAnimation.OnAnimationUpdateListener updateListener = (animation, value, velocity) -> invalidateSelf();
    public FloatProperty<SeekBaThumbShapeDrawable> scaleProperty = new FloatProperty<SeekBaThumbShapeDrawable>("Scale") {
        public float b(SeekBaThumbShapeDrawable object) {
            return object.getScale();
        }

        public void a(SeekBaThumbShapeDrawable object, float value) {
            object.setScale(value);
        }
    };

    public float getScale() {
        return this.scale;
    }

    public void setScale(float scaleX) {
        this.scale = scaleX;
    }

    public float getShadowAlpha() {
        return this.shadowAlpha;
    }

    public void setShadowAlpha(float alpha) {
        this.shadowAlpha = alpha;
    }
}
