/*
 * LoginHelper.login calls onLogin with the account name and the fresh service token.
 */
package core.app.service.common.account;

/**
 * Told when the user's account logs out or logs in.
 */
public interface LogoutListener {
    void onLogout();

    void onLogin(String userId, String serviceToken);
}
