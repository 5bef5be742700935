package com.miui.miservice.common.utils;

import miuix.core.util.SystemProperties;

/**
 * The device's region (the OS's region property; this machine's default is the domestic region).
 */
public class RegionConstants {
    public static final String DEFAULT_REGION = "CN";

    public static String getRegion() {
        return SystemProperties.get("ro.product.locale.region", DEFAULT_REGION);
    }
}
