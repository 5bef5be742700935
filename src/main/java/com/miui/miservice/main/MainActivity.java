/*
 * Activity that sends the user to a bug report screen and closes itself without setting a layout
 * of its own. It applies its theme before super.onCreate and launches the report activity. On API
 * 25 and later it also deletes the dynamic shortcut with id id_submit_feedback when one is
 * registered. onCreate always ends with finish().
 */
package com.miui.miservice.main;

import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.miui.miservice.R;
import com.miui.miservice.common.launcher.ModuleApplication;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import miuix.appcompat.app.AppCompatActivity;

public class MainActivity extends AppCompatActivity {
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Set before super.onCreate so the theme is already in place while the base activity
        // initializes.
        setTheme(R.style.MainTheme_DayNight);
        super.onCreate(savedInstanceState);
        Intent intent = new Intent("miui.intent.action.BUGREPORT_HOME");
        // The home action is used only when some activity resolves it, and only that target
        // receives this app's package name.
        if (intent.resolveActivity(getPackageManager()) != null) {
            intent.putExtra("packageName", getPackageName());
            startActivity(intent);
        } else {
            startActivity(new Intent("miui.intent.action.BUGREPORT"));
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            // ShortcutManager exists from API 25 (N_MR1); it is fetched through
            // ModuleApplication.sInstance from the common launcher package, not this package's own
            // ModuleApplication.
            ShortcutManager shortcutManager = ModuleApplication.sInstance.getSystemService(ShortcutManager.class);
            if (shortcutManager != null) {
                // Remove the feedback shortcut if it is still registered
                String shortcutIdToRemove = "";
                boolean shortcutExists = false;
                List<ShortcutInfo> dynamicShortcuts = shortcutManager.getDynamicShortcuts();
                if (dynamicShortcuts != null && dynamicShortcuts.size() > 0) {
                    Iterator<ShortcutInfo> iterator = dynamicShortcuts.iterator();
                    while (true) {
                        if (iterator.hasNext()) {
                            ShortcutInfo shortcutInfo = iterator.next();
                            if (TextUtils.equals("id_submit_feedback", shortcutInfo.getId())) {
                                shortcutExists = true;
                                shortcutIdToRemove = shortcutInfo.getId();
                                break;
                            }
                        } else {
                            break;
                        }
                    }
                }
                // The stored id was taken from the matching shortcut, so removal targets exactly
                // that entry; with no match nothing is removed.
                if (shortcutExists) {
                    shortcutManager.removeDynamicShortcuts(Collections.singletonList(shortcutIdToRemove));
                }
            }
        }
        finish();
    }
}
