/*
 * Checks that ModuleActivity, started with no intent naming a fragment to host, finishes itself
 * during setup instead of staying open empty.
 */
package com.miui.miservice.common.activity;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ModuleActivityTest {
    @Test
    public void finishesWhenNoFragmentIsNamed() {
        ModuleActivity activity = Robolectric.buildActivity(ModuleActivity.class).setup().get();

        assertTrue(activity.isFinishing());
    }
}
