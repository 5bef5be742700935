/*
 * Callbacks that a web page's script bridge uses to reach its screen. Error display, link opening,
 * hiding the loading view and the resumed check must be implemented; the rest default to no-ops or
 * fixed answers.
 */
package app.service.module.common.listener;

/**
 * What a page asks of its screen through the JSMiService interface. A screen that keeps no link
 * button, switches, learned state or location answers with the defaults.
 */
public interface WebViewListener {
    /**
     * The default ignores the call.
     */
    default void setHasLinkButton(boolean hasLinkButton) {
    }

    void onResultError();

    default void onSwitch(String type, String state) {
    }

    default void onSwitchUpdate(String flag, String onSwitchText, String offSwitchText, String state) {
    }

    void onLinkClick(String url);

    void dismissLoading();

    /**
     * By default the screen reports not learned.
     */
    default boolean isLearned() {
        return false;
    }

    /**
     * By default the screen reports no location, as an empty string.
     */
    default String getLocation() {
        return "";
    }

    boolean isResume();
}
