/*
 * Lets UserManager.handleLoginResult hand a finished sign-in back to whoever started it.
 */
package com.platform.service.base.account;

/**
 * Told when the user is signed in: the account's name and type (null when already signed in).
 */
public interface LoginCallback {
    void onLogin(String accountName, String accountType);
}
