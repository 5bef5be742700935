/*
 * Picks the newest last-known fix across all enabled providers. When there is none, it registers a
 * one-shot listener on the network provider that runs on the main looper. Either fix is stored in
 * LbsLocation and reverse-geocoded on a background executor, and the callback then runs on the
 * main thread with the city or a failure. Only one listener is kept at a time: each start removes
 * the previous one.
 */
package core.app.service.mine.lbs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.util.List;
import java.util.Locale;

import base.service.app.common.arch.thread.ThreadUtils;

/**
 * Finds the device's city: the newest known fix, else the next one, turned into a city by the
 * geocoder. Needs the location permission.
 */
public class LbsUtil {
    public interface Callback {
        void onLocated(String city);

        void onLocationFailed();
    }

    private final LocationManager manager;
    /** Turns a fix into its address. */
    public final Geocoder geocoder;
    /**
     * Non-null only while waiting for a fresh fix.
     */
    private LocationListener listener;

    public LbsUtil(Context context) {
        this.geocoder = new Geocoder(context, Locale.getDefault());
        this.manager = context.getSystemService(LocationManager.class);
    }

    @SuppressLint("MissingPermission")
    public void startLocation(Callback callback) {
        // Removes a listener left from an earlier start, so two requests cannot both deliver to
        // callbacks.
        stopLocation();
        try {
            Location last = null;
            // getProviders(true) lists only enabled providers, and the loop keeps the fix with the
            // largest time; for example, fixes at times 100 and 250 keep the 250 one.
            for (String provider : manager.getProviders(true)) {
                Location fix = manager.getLastKnownLocation(provider);
                if (fix != null && (last == null || fix.getTime() > last.getTime())) {
                    last = fix;
                }
            }
            // A known fix answers at once, without waiting for the provider.
            if (last != null) {
                locate(last, callback);
                return;
            }
            listener = new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    // The listener removes itself on its first update, so it delivers at most one
                    // fix.
                    stopLocation();
                    locate(location, callback);
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                }

                @Override
                public void onProviderEnabled(String provider) {
                }

                @Override
                public void onProviderDisabled(String provider) {
                }
            };
            // A minimum time of 0 and a minimum distance of 0 ask for the first update as soon as
            // the provider has one.
            manager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0L, 0f, listener, Looper.getMainLooper());
        } catch (RuntimeException e) {
            callback.onLocationFailed();
        }
    }

    public void stopLocation() {
        if (listener != null) {
            manager.removeUpdates(listener);
            listener = null;
        }
    }

    private void locate(Location location, Callback callback) {
        // The coordinates are stored before geocoding, so they are kept even when no city is
        // found.
        LbsLocation.Holder.INSTANCE.set(location.getLongitude(), location.getLatitude());
        // getFromLocation can block on the network, so it runs off the main thread.
        ThreadUtils.BACKGROUND_EXECUTOR.execute(() -> {
            String city = null;
            try {
                List<Address> found = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                // Only one address is asked for, and its locality can be null, which counts as a
                // failure below.
                city = found == null || found.isEmpty() ? null : found.get(0).getLocality();
            } catch (Exception e) {
                city = null;
            }
            // Copied into an effectively final local so that the lambda below can capture it.
            String located = city;
            // Callbacks always run on the main thread, so they may touch views.
            ThreadUtils.runOnMainThread(() -> {
                if (located == null) {
                    callback.onLocationFailed();
                } else {
                    callback.onLocated(located);
                }
            });
        });
    }
}
