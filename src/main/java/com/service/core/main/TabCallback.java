/*
 * Lets a host activity forward a fresh intent to the tab screen it holds.
 */
package com.service.core.main;

import android.content.Intent;

/**
 * A screen that its host hands a new intent (another tab asked for).
 */
public interface TabCallback {
    void onNewIntent(Intent intent);
}
