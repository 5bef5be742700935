package com.navigation.core.router;

import android.content.Context;
import android.os.UserManager;

/**
 * Navigation and activity-launch helper.
 */
public class Router {
    /** True while the user's credential-protected storage is still locked (before the first unlock). */
    public static boolean isLocked(Context context) {
        UserManager userManager = context.getSystemService(UserManager.class);
        return userManager != null && !userManager.isUserUnlocked();
    }
}
