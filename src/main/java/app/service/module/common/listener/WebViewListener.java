package app.service.module.common.listener;

/**
 * What a page asks of its screen through the JSMiService interface.
 */
public interface WebViewListener {
    void setHasLinkButton(boolean hasLinkButton);

    void onResultError();

    void onSwitch(String type, String state);

    void onSwitchUpdate(String flag, String onSwitchText, String offSwitchText, String state);

    void onLinkClick(String url);

    void dismissLoading();

    boolean isLearned();

    String getLocation();

    boolean isResume();
}
