package miuix.core.util;

/**
 * Stand-in for the UI library's system-property reader: reads the OS's system properties.
 */
public class SystemProperties {
    public static String get(String key, String defaultValue) {
        return android.os.SystemProperties.get(key, defaultValue);
    }

    public static int getInt(String key, int defaultValue) {
        return android.os.SystemProperties.getInt(key, defaultValue);
    }
}
