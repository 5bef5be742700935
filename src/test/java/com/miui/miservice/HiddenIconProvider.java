/*
 * A ContentProvider set up through Robolectric under the authority the app queries, where only
 * call does anything. isAppHidded answers the hidden flag as a string under "result", and
 * restoreHiddenApp records its extras and clears the flag, so later isAppHidded calls answer
 * "false". query, insert, update and delete do nothing.
 */
package com.miui.miservice;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/**
 * The launcher's hidden-icon provider (another app's), as the tests register it: the app's icon is
 * hidden until restored; it keeps the calls it gets.
 */
public class HiddenIconProvider extends ContentProvider {
    /**
     * The extras of every restoreHiddenApp call, in order, so tests can check what was sent.
     */
    public final List<Bundle> restored = new ArrayList<>();
    /**
     * Starts true, and only restoreHiddenApp turns it false; nothing turns it back.
     */
    private boolean hidden = true;

    public static HiddenIconProvider register() {
        // Creates and attaches a new instance through Robolectric each time, so every call starts
        // with the icon hidden and no calls recorded.
        return Robolectric.setupContentProvider(HiddenIconProvider.class, "com.miui.home.app.hide");
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        // Unknown methods get an empty Bundle rather than null.
        Bundle answer = new Bundle();
        if ("isAppHidded".equals(method)) {
            // The value is the text "true" or "false", not a boolean extra.
            answer.putString("result", String.valueOf(hidden));
        } else if ("restoreHiddenApp".equals(method)) {
            restored.add(extras);
            hidden = false;
        }
        return answer;
    }

    @Override
    public boolean onCreate() {
        // Returning true reports that the provider started.
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
