/*
 * Tests the city picker, which is opened with extra_arad_name holding the located city or nothing.
 * Cities come from the backend, grouped under letter rows, beside an alphabet index. Touching the
 * index scrolls the list to that letter, and scrolling the list highlights the letter in view. A
 * tapped city or the GPS row finishes the screen with the city as its result. Without a city, the
 * GPS row asks for permission and locates. A failed load shows retry.
 */
package com.miui.miservice.mine.address;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.miui.miservice.BackendRule;
import com.miui.miservice.R;
import com.miui.miservice.Rx;
import com.miui.miservice.Screens;
import com.miui.miservice.common.activity.ModuleActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Collections;
import java.util.Locale;

import miuix.recyclerview.widget.RecyclerView;

@RunWith(RobolectricTestRunner.class)
public class MineAddressFragmentTest {
    @Rule
    public final BackendRule backend = new BackendRule();

    private final Application app = RuntimeEnvironment.getApplication();
    private ModuleActivity activity;
    private MineAddressFragment picker;
    private RecyclerView list;

    /** The mine screen's city tap: the picker with the located city. */
    private void open(String located) throws Exception {
        // The screen is ready once the index has letters and the list has more than two rows.
        activity = Screens.open(new Intent(app, ModuleActivity.class).putExtra("extra_arad_name", located)
                .putExtra("fragmentName", MineAddressFragment.class.getName()));
        picker = Screens.fragment(activity);
        list = picker.mRootView.findViewById(R.id.rv_address);
        Rx.waitUntil(() -> picker.mAlphabetIndexer.getChildCount() > 0 && list.getChildCount() > 2);
    }

    /**
     * Position of the letter's view in the index, or -1 when no index entry matches.
     */
    private int section(String letter) {
        for (int i = 0; i < picker.mAlphabetIndexer.getChildCount(); i++) {
            if (letter.contentEquals(((TextView) picker.mAlphabetIndexer.getChildAt(i)).getText())) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void citiesAreGroupedByLetterAndTheIndexFollowsTheListBothWays() throws Exception {
        open("Beijing");
        assertEquals("Beijing", picker.mGPSCityView.getText().toString());
        assertTrue(Screens.texts(list).containsAll(java.util.Arrays.asList("B", "Baoding", "Beijing", "C")));
        // W is the seventh entry, index 6.
        assertEquals(6, section("W"));
        // The back end's last group has no headword; its empty letter row and its city are listed too.
        assertEquals(26, list.getAdapter().getItemCount());

        // One pixel below the top of G's view lands inside it; x 5 lies within the index.
        float y = picker.mAlphabetIndexer.getChildAt(section("G")).getY() + 1;
        long now = SystemClock.uptimeMillis();
        picker.mAlphabetIndexer.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, y, 0));
        shadowOf(android.os.Looper.getMainLooper()).idle();

        // The touch scrolls the list so the G letter row is the first visible item.
        int first = ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition();
        assertEquals("G", ((TextView) list.getLayoutManager().findViewByPosition(first)).getText().toString());
        // Scrolling up one pixel brings the row above G into view. That row belongs to C, so C
        // takes the highlight color.
        list.scrollBy(0, -1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(0xFF0D84FF, ((TextView) picker.mAlphabetIndexer.getChildAt(section("C"))).getCurrentTextColor());
    }

    @Test
    public void aTappedCityIsTheAnswer() throws Exception {
        open("Beijing");

        // Tapping a city returns RESULT_OK with it under extra_arad_name and finishes the picker.
        Screens.withText(list, "Baoding").performClick();

        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals("Baoding", shadow.getResultIntent().getStringExtra("extra_arad_name"));
        assertTrue(activity.isFinishing());
        // A fresh picker is needed, because the first one has already finished. Its GPS row
        // returns the located city the same way.
        activity = Screens.open(new Intent(app, ModuleActivity.class).putExtra("extra_arad_name", "Beijing")
                .putExtra("fragmentName", MineAddressFragment.class.getName()));
        picker = Screens.fragment(activity);
        picker.mGPSCityView.performClick();
        assertEquals("Beijing", shadowOf(activity).getResultIntent().getStringExtra("extra_arad_name"));
    }

    @Test
    public void withoutALocatedCityTheGpsRowLocatesAfterPermission() throws Exception {
        open(null);
        // With no city given, the GPS row shows the failure text.
        assertEquals("定位失败", picker.mGPSCityView.getText().toString());

        // The permissions are granted in the shadow application before the result is delivered, so
        // the location request that follows is allowed to run.
        picker.mGPSCityView.performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        shadowOf(app).grantPermissions(request.requestedPermissions);
        LocationManager manager = app.getSystemService(LocationManager.class);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        Address hefei = new Address(Locale.US);
        hefei.setLocality("Hefei");
        shadowOf(picker.mLbsUtil.geocoder).setFromLocation(Collections.singletonList(hefei));
        // The fix's contents do not matter, since the geocoder shadow answers Hefei.
        shadowOf(manager).simulateLocation(new Location(LocationManager.NETWORK_PROVIDER));
        Rx.waitUntil(() -> "Hefei".contentEquals(picker.mGPSCityView.getText()));

        // This path sets result code 1 and puts the city under data. The tap path uses RESULT_OK
        // and extra_arad_name.
        assertEquals(1, shadowOf(activity).getResultCode());
        assertEquals("Hefei", shadowOf(activity).getResultIntent().getStringExtra("data"));
    }

    @Test
    public void aFailedLoadShowsRetryWhichLoadsAgain() throws Exception {
        backend.server.stop();
        activity = Screens.open(new Intent(app, ModuleActivity.class)
                .putExtra("fragmentName", MineAddressFragment.class.getName()));
        picker = Screens.fragment(activity);
        Rx.waitUntil(() -> picker.mErrorView != null && picker.mErrorView.isShown());
        backend.server.start(0);

        picker.mTvRetry.performClick();
        // A reload after Retry gives the same seven index letters as a normal load.
        Rx.waitUntil(() -> picker.mAlphabetIndexer.getChildCount() == 7);
    }
}
