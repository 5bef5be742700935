/*
 * A plain view whose visibility is switched by show and hide, and whose background alpha is kept
 * as a 0 to 1 fraction.
 */
package com.miui.miservice.main.update.tf;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class UpdateRingBackgroundView extends View {
    public float backgroundAlpha = 0.0f;

    public UpdateRingBackgroundView(Context context) {
        super(context, null, 0);
    }

    public UpdateRingBackgroundView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public UpdateRingBackgroundView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private float getBackgroundAlpha() {
        return this.backgroundAlpha;
    }

    /**
     * Scales the fraction to the drawable's 0 to 255 range with truncation, so 0.5 gives 127. With
     * no background, only the field changes.
     */
    private void setBackgroundAlpha(float backgroundAlpha) {
        this.backgroundAlpha = backgroundAlpha;
        if (getBackground() != null) {
            getBackground().setAlpha((int) (backgroundAlpha * 255.0f));
        }
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }
}
