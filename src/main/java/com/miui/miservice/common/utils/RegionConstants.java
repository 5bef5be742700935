package com.miui.miservice.common.utils;

import miuix.core.util.SystemProperties;

/**
 * The device's region (the OS's region property; this machine's default is the domestic region).
 */
public class RegionConstants {
    public static final String DEFAULT_REGION = "CN";

    /** Regions whose builds are the global ones. */
    public static boolean isGlobal() {
        return !DEFAULT_REGION.equals(getRegion());
    }

    /** The FAQ search is offered in the domestic region only. */
    public static boolean isSearchDisabled() {
        return isGlobal();
    }

    public static String getRegion() {
        return SystemProperties.get("ro.product.locale.region", DEFAULT_REGION);
    }
}
