/*
 * Checks that PublicLoadingLayout sets its loading background and ties its spinner child, found by
 * the iv_loading id, to its own visibility. The spinner's rotation runs while the layout is
 * visible and stops, with the spinner gone, when the layout is hidden.
 */
package com.miui.miservice.common.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import com.miui.miservice.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PublicLoadingLayoutTest {
    @Test
    public void theSpinnerFollowsTheLayoutsVisibility() {
        Application app = RuntimeEnvironment.getApplication();
        PublicLoadingLayout layout = new PublicLoadingLayout(app);
        PublicLoadingImageView spinner = new PublicLoadingImageView(app);
        // The layout looks up its spinner by this id in onFinishInflate, which is called by hand
        // because nothing is inflated from XML here.
        spinner.setId(R.id.iv_loading);
        layout.addView(spinner);
        layout.onFinishInflate();
        assertEquals(app.getColor(R.color.public_loading_bg), ((ColorDrawable) layout.getBackground()).getColor());
        // After onFinishInflate, a visible layout has already started the spinner's rotation
        // animator.
        assertTrue(spinner.rotationAnimator.isStarted());

        // INVISIBLE on the layout turns the spinner GONE, not INVISIBLE, and stops its animator.
        layout.setVisibility(View.INVISIBLE);
        assertEquals(View.GONE, spinner.getVisibility());
        assertFalse(spinner.rotationAnimator.isStarted());

        layout.setVisibility(View.VISIBLE);
        assertEquals(View.VISIBLE, spinner.getVisibility());
        assertTrue(spinner.rotationAnimator.isStarted());
    }
}
