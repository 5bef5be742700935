/*
 * Implementers get one call per tap, with no arguments and no result; what gets added is up to
 * them.
 */
package ui.capture.callback;

/**
 * Told when the user taps an empty attachment slot to add a screenshot or video.
 */
public interface ScreenshotCallback {
    void onAddScreenshot();
}
