/*
 * Carries a window mode code in WindowInfo, which FreeFormModeHelper fills and reads.
 */
package miuix.core.util.screenutils;

public class MultiWindowModeHelper {

    public static class WindowInfo {
        public int mode;
    }
}
