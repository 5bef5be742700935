/*
 * Static readers of device, build, locale, region and package values, mostly thin wrappers over
 * Build, SystemProperties, PackageManager, Locale and Settings.Secure, read afresh on each call.
 * Several names share one source: getRegion and getRegionCode both return
 * RegionConstants.getRegion, and getOaid returns getDeviceId. Package lookups that miss give an
 * empty string, 0 or false instead of throwing. getDeviceInfo(Context) gathers several of these
 * getters into one JSON object.
 */
package com.miui.miservice.common.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.service.shared.common.account.UserSession;
import com.service.shared.common.util.AppInitializer;
import com.service.shared.common.util.PreferenceUtils;

import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import miuix.core.util.SystemProperties;

/**
 * The device and app values the requests send.
 */
public class AppUtils {
    /**
     * Only whether the package exists matters: the lookup either returns or throws
     * NameNotFoundException.
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** 1 while the gallery app is installed and enabled, else 0. */
    public static int getGalleryState(Context context) {
        try {
            // An installed but disabled app gives 0, the same as a missing one.
            return context.getPackageManager().getApplicationInfo("com.miui.gallery", 0).enabled ? 1 : 0;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /** The device's code. */
    public static String getDeviceInfo() {
        // Build.DEVICE is the industrial design name; getDeviceModel reads Build.MODEL instead.
        return Build.DEVICE;
    }

    public static String getVersionCode(Context context) {
        try {
            // getLongVersionCode puts the major version code in the high 32 bits, so the text can
            // go beyond int range.
            return String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).getLongVersionCode());
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getIncremental() {
        return Build.VERSION.INCREMENTAL;
    }

    public static String getBuildVersion() {
        return Build.ID;
    }

    public static boolean isPad() {
        return miui.os.Build.IS_TABLET;
    }

    public static int dp2px(float dp) {
        // Adds 0.5 before the cast to round to nearest. At density 2.75, 8dp is 22.0 and gives 22,
        // while 8.5dp is 23.375 and gives 23. Density comes from the system resources, not from
        // any context.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    /** The signed-in user's id and service token, as the mine back end takes them. */
    public static HashMap<String, String> getRequestHeaders() {
        HashMap<String, String> headers = new HashMap<>();
        Context context = AppInitializer.getApplication();
        // A value that was never stored is sent as the empty default rather than leaving its
        // header out.
        headers.put("userId", PreferenceUtils.getString(context, UserSession.KEY_USER_ID, ""));
        headers.put("serviceToken", PreferenceUtils.getString(context, UserSession.KEY_SERVICE_TOKEN, ""));
        return headers;
    }

    public static RequestManager imageLoader(Context context) {
        // Glide.with ties the requests to the lifecycle of the given context where it can, such as
        // an activity's.
        return Glide.with(context);
    }

    /** Whether the OS build is a beta (its beta property). */
    public static boolean isBeta = "true".equals(SystemProperties.get("ro.miui.beta", "false"));

    /** The OS's version as the guides name it ("11", "12", "125"): its version name without the "V". */
    public static String getMiuiVersion() {
        // replace drops every "V", not only a leading one, so "V12" gives "12", and a missing
        // property gives an empty string.
        return SystemProperties.get("ro.miui.ui.version.name", "").replace("V", "");
    }

    /** The device's market name, once read. */
    public static String sDeviceName;
    /** The device's code (its mod_device property), once read. */
    public static String sDeviceCode;

    /** The phone's IMEI (needs READ_PHONE_STATE); null where the phone has none. */
    public static String getImei() {
        return AppInitializer.getApplication().getSystemService(TelephonyManager.class).getImei();
    }

    /** The anonymous device id the feedback back end keys consent by: the app's Android id. */
    public static String getOaid(Context context) {
        // The context is not used.
        return getDeviceId();
    }

    public static String getProperty(String key, String defaultValue) {
        return SystemProperties.get(key, defaultValue);
    }

    /** The device, OS and app values the feedback requests send, as JSON. */
    public static JSONObject getDeviceInfo(Context context) {
        JSONObject info = new JSONObject();
        try {
            // Each put returns the same object, so the chain fills one JSONObject; a null value,
            // such as an unset versionName, drops its key instead of storing null.
            info.put("model", getDeviceModel()).put("android", getAndroidVersion()).put("rom", getRomVersion())
                    .put("region", RegionConstants.getRegion()).put("app", getAppVersion(context));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return info;
    }

    /** The default locale as "language_COUNTRY". */
    public static String getLocale() {
        // The JVM default locale, which can differ from getLocale(Context) when a context carries
        // its own configuration.
        return Locale.getDefault().toString();
    }

    public static String getRomVersion() {
        // Falls back to Build.VERSION.INCREMENTAL, the value getIncremental returns, when the
        // property is unset.
        return SystemProperties.get("ro.build.version.incremental", Build.VERSION.INCREMENTAL);
    }

    public static String getAndroidVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getAppVersion(Context context) {
        try {
            // A manifest without a version name gives null; a missing package gives an empty
            // string.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** The app's package and version, as "package:version". */
    public static String getAppInfo(Context context) {
        return context.getPackageName() + ":" + getAppVersion(context);
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static String getCountry() {
        // Empty when the default locale has no country.
        return Locale.getDefault().getCountry();
    }

    /** The context's locale as "language_COUNTRY". */
    public static String getLocale(Context context) {
        return context.getResources().getConfiguration().getLocales().get(0).toString();
    }

    /** The context's locale as a BCP 47 tag ("language-COUNTRY"). */
    public static String getLocaleTag(Context context) {
        // English in the US gives "en-US", where getLocale(Context) gives "en_US".
        return context.getResources().getConfiguration().getLocales().get(0).toLanguageTag();
    }

    /**
     * The context is not used; this is the same app-wide value that getRegionCode returns.
     */
    public static String getRegion(Context context) {
        return RegionConstants.getRegion();
    }

    public static String getRegionCode(Context context) {
        return RegionConstants.getRegion();
    }

    /** This device's id for the app (the OS's per-app Android id). */
    public static String getDeviceId() {
        // Read on each call through the application's content resolver, so no context argument is
        // needed.
        return Settings.Secure.getString(AppInitializer.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    /** The OS build's release channel (its build type). */
    public static String getChannel() {
        return Build.TYPE;
    }

    /** The OS build's display version. */
    public static String getVersionInfo() {
        return Build.DISPLAY;
    }
}
