/*
 * Collects switch states by name as they arrive. Each start call copies them into the shared
 * OtaTracker record; the one-argument start also persists that record through AppHelper.
 */
package app.core.service.main.page;

import android.app.Activity;

import app.core.service.main.page.track.OtaTracker;
import lib.extension.android.helper.AppHelper;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The switches that the guide's pages turned (by their web page's onSwitch): each next tap hands
 * them to the OTA record, and leaving the pages saves it.
 */
public class SwitchManager {
    /**
     * Insertion order is kept, so the record lists switches in the order they were first turned.
     * Turning the same switch again updates its value without moving it.
     */
    public final Map<String, Boolean> mSwitches = new LinkedHashMap<>();

    public synchronized void put(String name, boolean on) {
        mSwitches.put(name, on);
    }

    /**
     * Replaces the tracker's switch list with a fresh list built from every switch collected so
     * far.
     */
    public synchronized void start(Activity activity, int position) {
        OtaTracker.Holder.INSTANCE.setSwitches(mSwitches);
    }

    public void start(Activity activity) {
        // The switches are always copied, but the record is saved only when an activity is given.
        start(activity, -1);
        if (activity != null) {
            // Saves whatever record the tracker holds at this moment, including the switch list
            // just copied in.
            AppHelper.saveOtaUpdateData(activity, OtaTracker.Holder.INSTANCE.mData);
        }
    }
}
