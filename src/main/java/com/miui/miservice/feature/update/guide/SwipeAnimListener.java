/*
 * Restarts the end fragment's animator set each time an animation ends, reading the fragment's
 * flag and set afresh each time, so the page controls the loop.
 */
package com.miui.miservice.feature.update.guide;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.miui.miservice.main.update.tf.UpdateGuideEnd125Fragment;

/**
 * Plays the end page's swipe-bar hint again (its parts keep their start delays) until the page
cancels it.
 */
public class SwipeAnimListener extends AnimatorListenerAdapter {
    private final UpdateGuideEnd125Fragment fragment;

    public SwipeAnimListener(UpdateGuideEnd125Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Setting mIsSwipeAnimCancel or clearing mAnimatorSet stops the loop at the next end.
        if (!fragment.mIsSwipeAnimCancel && fragment.mAnimatorSet != null) {
            fragment.mAnimatorSet.start();
        }
    }
}
