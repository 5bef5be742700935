/*
 * Answers region questions from one system property, read afresh on every call; the domestic and
 * global tests all reduce to comparing that value with DEFAULT_REGION, while the India and ID/RU
 * checks compare it with fixed codes.
 */
package com.miui.miservice.common.utils;

import android.content.Context;

import miuix.core.util.SystemProperties;

/**
 * The device's region (the OS's region property; this machine's default is the domestic region).
 */
public class RegionConstants {
    public static final String DEFAULT_REGION = "CN";
    /** The regions whose builds get the 12.5 guide. */
    public static final String REGION_A = "CN";
    public static final String REGION_B = "HK";
    public static final String REGION_C = "TW";

    /** The locales whose users get the 12.5 guide's privacy page. */
    public static final String PRIMARY_LOCALE = "zh_CN";
    public static final String SECONDARY_LOCALE = "en_US";

    /** The secondary locale's page is for the domestic builds only. */
    public static boolean isExcludedRegion() {
        return isGlobal();
    }

    public static boolean isIndia() {
        // The comparison is exact and case-sensitive, so "in" would not match.
        return "IN".equals(getRegion());
    }

    public static boolean isIdOrRu() {
        return "ID".equals(getRegion()) || "RU".equals(getRegion());
    }

    /** The domestic region's builds. */
    public static boolean isLocalRegion(Context context) {
        return !isGlobal();
    }

    /** Regions whose builds are the global ones. */
    public static boolean isGlobal() {
        // Any other code counts as global, e.g. a device reporting "HK" is global even though HK
        // is REGION_B.
        return !DEFAULT_REGION.equals(getRegion());
    }

    /** The FAQ search is offered in the domestic region only. */
    public static boolean isSearchDisabled() {
        return isGlobal();
    }

    public static String getRegion() {
        // DEFAULT_REGION is passed as the fallback value for the property read.
        return SystemProperties.get("ro.product.locale.region", DEFAULT_REGION);
    }
}
