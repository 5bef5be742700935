package miui.os;

import miuix.core.util.SystemProperties;

/**
 * Stand-in for the OS's Build values: android.os.Build's, plus whether the device is a tablet (the
 * OS's build characteristics).
 */
public class Build extends android.os.Build {
    public static boolean IS_TABLET =
            SystemProperties.get("ro.build.characteristics", "default").contains("tablet");

    /** The region the OS was set up for (its region property). */
    public static String getRegion() {
        return SystemProperties.get("ro.product.locale.region", "CN");
    }
}
