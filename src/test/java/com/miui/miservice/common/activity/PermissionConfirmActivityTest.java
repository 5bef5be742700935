/*
 * Exercises the privacy confirmation screen. The select-all box and the two agreement boxes keep
 * each other in sync and together decide whether the agree button is enabled. Both agree and exit
 * finish with result code 2309 and an extra carrying the user's answer. Back is consumed, and the
 * two link texts open view intents. setUp builds a fresh activity with an empty intent for every
 * test.
 */
package com.miui.miservice.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;

import com.miui.miservice.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PermissionConfirmActivityTest {
    private PermissionConfirmActivity activity;

    @Before
    public void setUp() {
        // setup runs create, start and resume, so the views are bound before any test touches
        // them.
        activity = Robolectric.buildActivity(PermissionConfirmActivity.class, new Intent()).setup().get();
    }

    @Test
    public void theBoxesDriveTheAgreeButton() {
        assertFalse(activity.agreeButton.isEnabled());

        // Checking select-all pushes its state down to both boxes; once enabled, the button's text
        // also switches to the white colour resource.
        activity.selectAllCheckBox.setChecked(true);
        assertTrue(activity.userProtocolCheckBox.isChecked() && activity.privacyCheckBox.isChecked());
        assertTrue(activity.agreeButton.isEnabled());
        assertEquals(activity.getColor(R.color.public_white_color), activity.agreeButton.getCurrentTextColor());

        // Unchecking one box clears select-all without touching the other box, and the button goes
        // back to disabled.
        activity.privacyCheckBox.setChecked(false);
        assertFalse(activity.selectAllCheckBox.isChecked());
        assertTrue(activity.userProtocolCheckBox.isChecked());
        assertFalse(activity.agreeButton.isEnabled());

        // Once both boxes are checked again, select-all follows back to checked by itself.
        activity.privacyCheckBox.setChecked(true);
        assertTrue(activity.selectAllCheckBox.isChecked());
        assertTrue(activity.agreeButton.isEnabled());

        activity.selectAllCheckBox.setChecked(false);
        assertFalse(activity.userProtocolCheckBox.isChecked() || activity.privacyCheckBox.isChecked());
    }

    @Test
    public void agreeAndExitBothReturn2309WithTheAnswer() {
        activity.selectAllCheckBox.setChecked(true);
        activity.agreeButton.performClick();
        assertEquals(2309, shadowOf(activity).getResultCode());
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("permission_confirm_result", false));
        assertTrue(activity.isFinishing());

        // A second activity is needed because the first one has already finished with its result.
        PermissionConfirmActivity other = Robolectric.buildActivity(PermissionConfirmActivity.class, new Intent())
                .setup().get();
        other.exitButton.performClick();
        assertEquals(2309, shadowOf(other).getResultCode());
        assertFalse(shadowOf(other).getResultIntent().getBooleanExtra("permission_confirm_result", true));
        assertTrue(other.isFinishing());
    }

    @Test
    public void backIsSwallowedAndTheLinksOpenTheirPages() {
        // dispatchKeyEvent returning true while the activity is not finishing shows that back is
        // consumed rather than closing the screen.
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(activity.isFinishing());

        // Each link text starts an ACTION_VIEW intent for its page; getNextStartedActivity takes
        // the intents in the order they were started.
        activity.userProtocolText.performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("https://www.vendor.example/about/user-agreement", page.getDataString());

        activity.privacyText.performClick();
        assertEquals("https://www.vendor.example/about/privacy",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
