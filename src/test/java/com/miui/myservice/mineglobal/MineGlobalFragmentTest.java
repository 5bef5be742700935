/*
 * Opens MineGlobalFragment inside ModuleActivity the way the router does, with the class name
 * carried in the fragmentName extra. It then checks the page's web behaviour: the support URL
 * load, the app cookie, the back key walking web history before closing the activity, and an error
 * view whose retry reloads the start URL.
 */
package com.miui.myservice.mineglobal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;

import com.app.core.common.router.ConfigManager;
import com.miui.miservice.Screens;
import com.miui.miservice.common.activity.ModuleActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MineGlobalFragmentTest {
    @Test
    public void theSupportPageOpensWithTheAppCookieAndBackWalksItsHistory() {
        // The bus maps this id to a class name, which ModuleActivity instantiates from the
        // fragmentName extra.
        String name = (String) ConfigManager.Holder.INSTANCE.getClassName(100663296);
        assertEquals(MineGlobalFragment.class.getName(), name);
        ModuleActivity activity = Screens.open(new Intent(RuntimeEnvironment.getApplication(), ModuleActivity.class)
                .putExtra("fragmentName", name));
        MineGlobalFragment page = Screens.fragment(activity);

        assertEquals(page.SUPPORT_URL, shadowOf(page.mWebView).getLastLoadedUrl());
        assertEquals("Mine", activity.getSupportActionBar().getTitle().toString());
        // contains, not equals, because other cookies may be set for the same domain.
        assertTrue(CookieManager.getInstance().getCookie(page.ONELINE_SHOP_IN_DOMAIN).contains("ISAPP=1"));

        // Shadowed history lets refreshActionBar decide whether to show the up arrow.
        shadowOf(page.mWebView).setCanGoBack(true);
        page.refreshActionBar();
        assertTrue((activity.getSupportActionBar().getDisplayOptions() & androidx.appcompat.app.ActionBar.DISPLAY_HOME_AS_UP) != 0);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // While there is history, back is used by the web view and the activity stays open.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertFalse(activity.isFinishing());
        shadowOf(page.mWebView).setCanGoBack(false);
        // Without history, back falls through to the activity, which finishes.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aFailedPageShowsRetryWhichStartsOver() {
        ModuleActivity activity = Screens.open(new Intent(RuntimeEnvironment.getApplication(), ModuleActivity.class)
                .putExtra("fragmentName", MineGlobalFragment.class.getName()));
        MineGlobalFragment page = Screens.fragment(activity);
        // The page registers its bridge under the name JSMiService, and setAccessible lets the
        // reflective call through even if the bridge class is not public.
        Object js = shadowOf(page.mWebView).getJavascriptInterface("JSMiService");
        try {
            java.lang.reflect.Method onResultError = js.getClass().getMethod("onResultError");
            onResultError.setAccessible(true);
            onResultError.invoke(js);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        assertEquals(View.VISIBLE, page.mErrorView.getVisibility());

        // A different history entry shows that retry reloads the support URL rather than going
        // back or reloading the current entry.
        shadowOf(page.mWebView).pushEntryToHistory("https://www.vendor.example/other");
        page.mTvRetry.performClick();
        assertEquals(View.GONE, page.mErrorView.getVisibility());
        assertEquals(page.SUPPORT_URL, shadowOf(page.mWebView).getLastLoadedUrl());
    }
}
