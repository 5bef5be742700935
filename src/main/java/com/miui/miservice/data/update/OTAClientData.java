/*
 * Bundles device and build facts for one upload: the upload time, device info, version strings,
 * region, locale, two OS version strings and a retry count. Each field is public and also has a
 * plain getter and setter, so both access paths read and write the same state. toString renders
 * every field in declaration order.
 */
package com.miui.miservice.data.update;

import com.miui.miservice.common.model.base.BaseData;

public class OTAClientData extends BaseData {
    /**
     * Stored as given; this class does no unit conversion or validation.
     */
    public long uploadTime;
    public String deviceInfo;
    /**
     * Kept as a String, so any numeric ordering needs the caller to parse it.
     */
    public String versionCode;
    public String incremental;
    public String buildVersion;
    public String region;
    public String currentLocale;
    public String miuiVersion;
    public String androidVersion;
    /**
     * Starts at 0 and changes only through setRetryCount or direct assignment; nothing in this
     * class increments it.
     */
    public int retryCount;

    public OTAClientData() {
    }

    public long getUploadTime() {
        return this.uploadTime;
    }

    public void setUploadTime(long uploadTime) {
        this.uploadTime = uploadTime;
    }

    public String getDeviceInfo() {
        return this.deviceInfo;
    }

    public void setDeviceInfo(String deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public String getVersionCode() {
        return this.versionCode;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public String getIncremental() {
        return this.incremental;
    }

    public void setIncremental(String incremental) {
        this.incremental = incremental;
    }

    public String getBuildVersion() {
        return this.buildVersion;
    }

    public void setBuildVersion(String buildVersion) {
        this.buildVersion = buildVersion;
    }

    public String getRegion() {
        return this.region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getCurrentLocale() {
        return this.currentLocale;
    }

    public void setCurrentLocale(String currentLocale) {
        this.currentLocale = currentLocale;
    }

    public String getMiuiVersion() {
        return this.miuiVersion;
    }

    public void setMiuiVersion(String miuiVersion) {
        this.miuiVersion = miuiVersion;
    }

    public String getAndroidVersion() {
        return this.androidVersion;
    }

    public void setAndroidVersion(String androidVersion) {
        this.androidVersion = androidVersion;
    }

    public int getRetryCount() {
        return this.retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    /**
     * Quotes are added around each string after concatenation, so a null field prints as 'null',
     * which looks the same as the literal text null. Numbers print unquoted.
     */
    public String toString() {
        return "OTAClientData{uploadTime=" + this.uploadTime + ", deviceInfo='" + this.deviceInfo + '\'' + ", versionCode='" + this.versionCode + '\'' + ", incremental='" + this.incremental + '\'' + ", buildVersion='" + this.buildVersion + '\'' + ", region='" + this.region + '\'' + ", currentLocale='" + this.currentLocale + '\'' + ", miuiVersion='" + this.miuiVersion + '\'' + ", androidVersion='" + this.androidVersion + '\'' + ", retryCount=" + this.retryCount + '}';
    }
}
