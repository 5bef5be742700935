/*
 * Shows an image that spins without stopping as a loading indicator. Construction builds and
 * starts one ObjectAnimator that turns the view's rotation from 0 to 360 degrees every 1200 ms at
 * constant speed, repeating forever. Visibility changes start or end it, and detaching from the
 * window ends it.
 */
package com.miui.miservice.common.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

public class PublicLoadingImageView extends ImageView {

    public ObjectAnimator rotationAnimator;

    public PublicLoadingImageView(Context context) {
        this(context, null);
    }

    public PublicLoadingImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PublicLoadingImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Every constructor chains down to this one, so the field is non-null once construction
        // finishes. The linear interpolator keeps the speed even as each turn wraps from 360 back
        // to 0.
        rotationAnimator = ObjectAnimator.ofFloat(this, View.ROTATION, 0, 360);
        rotationAnimator.setDuration(1200);
        rotationAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        rotationAnimator.setInterpolator(new LinearInterpolator());
        rotationAnimator.start();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if(rotationAnimator != null) {
            // After a detach, spinning resumes only when setVisibility(VISIBLE) is called again.
            rotationAnimator.end();
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // The superclass constructor may call this before the animator exists
        if(visibility == View.VISIBLE) {
            if(rotationAnimator != null) {
                rotationAnimator.start();
            }
        } else {
            if(rotationAnimator != null) {
                rotationAnimator.end();
            }
        }
    }
}
