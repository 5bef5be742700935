/*
 * Holds what a signed-in session needs: the context and the logout listener set, which it shares
 * with UserManager.
 */
package com.service.shared.common.account;

import android.content.Context;

import core.app.service.common.account.LogoutListener;

import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The signed-in account's session: its saved ids live in the preferences under these keys.
 */
public class UserSession {
    /**
     * Keys into the default preferences; UserManager writes the user id and the service token
     * under the first two.
     */
    public static final String KEY_USER_ID = "key_user_id";
    public static final String KEY_SERVICE_TOKEN = "key_service_token";
    public static final String KEY_PASS_TOKEN = "key_pass_token";

    public final Context context;
    public final CopyOnWriteArraySet<LogoutListener> logoutListeners;

    public UserSession(Context context, CopyOnWriteArraySet<LogoutListener> logoutListeners) {
        this.context = context;
        this.logoutListeners = logoutListeners;
    }
}
