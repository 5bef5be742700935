/*
 * Checks how ModuleApplication starts, depending on the privacy agreement and whether the user is
 * unlocked. Robolectric has already run onCreate once, with no agreement, before each test; the
 * tests that agree write the flag and call onCreate again by hand. StatsSdk's context being the
 * application is the sign that the stats init task ran.
 */
package com.miui.miservice.common.launcher;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.UserManager;
import android.preference.PreferenceManager;

import com.service.shared.common.util.PrivacyUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import io.reactivex.plugins.RxJavaPlugins;
import stats.sdk.StatsSdk;

@RunWith(RobolectricTestRunner.class)
public class ModuleApplicationTest {
    private final ModuleApplication app = (ModuleApplication) RuntimeEnvironment.getApplication();

    @Test
    public void startWithoutAgreementRunsNoInitTask() {
        // Without agreement the instance and the RxJava error handler are still set, but the stats
        // task has not run.
        assertSame(app, ModuleApplication.getIns());
        assertNotNull(RxJavaPlugins.getErrorHandler());
        assertNotSame(app, StatsSdk.getContext());
    }

    @Test
    public void startAfterAgreementInitialisesStatsThroughTheBus() {
        agree();
        app.onCreate();

        assertSame(app, StatsSdk.getContext());
        assertFalse(PrivacyUtils.userLocked);
    }

    @Test
    public void startWhileUserLockedDefersTheInitTasks() {
        agree();
        // A locked user makes onCreate set PrivacyUtils.userLocked and hold back the init tasks
        // even though the agreement is given.
        shadowOf(app.getSystemService(UserManager.class)).setUserUnlocked(false);
        app.onCreate();

        assertTrue(PrivacyUtils.userLocked);
        assertNotSame(app, StatsSdk.getContext());
    }

    private void agree() {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("privacy_user_agreed", true).commit();
    }
}
