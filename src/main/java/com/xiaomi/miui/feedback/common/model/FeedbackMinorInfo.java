/*
 * Holds the secondary details of a feedback report (contact and tag text, device memory and camera
 * details, log flags, retry count and two lists of file paths) and converts them to and from JSON.
 * convertFromJsonString fills a fresh instance from a JSON string, and convertToJsonString writes
 * back the same set of keys, so the two round-trip. writeToJson instead adds a reduced set of
 * fields to an object the caller owns. Each file list is stored inside the JSON as a Gson-encoded
 * array string, not as a nested JSON array.
 */
package com.xiaomi.miui.feedback.common.model;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackMinorInfo implements Serializable {
    public static final String TAG = "FeedbackMinorInfo";
    public static final int UNIQUE_KEY_LENGTH = 16;
    /**
     * Fixed stream version for Java serialization; changing it stops instances serialized under
     * the old value from being read back.
     */
    public static final long serialVersionUID = 4125096758372084209L;
    public String mAccountPDevId;
    public String mAppTagInfo;
    public String mCameraModuleInfo;
    public String mContactInfo;
    public String mCustomInfo;
    public String mFeedbackVersionName;
    public String mFullLogPath;
    public boolean mIsAccountException;
    public boolean mNeedLog;
    public boolean mNeedModemLog;
    public String mOriginFrom;
    public String mRAM;
    public String mROM;
    public String mUniqueKey;
    public long mOccurrenceTimestamp = 0;
    /**
     * Starts at -1, the same value convertFromJsonString uses when reproductivityIndex is absent.
     */
    public int mReproductivityIndex = -1;
    public int mRetryCount = 0;
    /**
     * Final and never reassigned: entries only get in through addLocalFilesToPack, and the getter
     * hands out this same list, so callers that change it change what convertToJsonString writes.
     */
    public final List<String> mLocalFilesToPack = new ArrayList();
    public final List<String> mPrevFullLogFiles = new ArrayList();

    /**
     * Never returns null. With null or empty input, or text that is not a JSON object (the
     * JSONObject constructor throws and the error is logged), it returns an instance with only the
     * field defaults.
     */
    public static FeedbackMinorInfo convertFromJsonString(String json) {
        FeedbackMinorInfo info = new FeedbackMinorInfo();
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject object = new JSONObject(json);
                info.mReproductivityIndex = object.optInt("reproductivityIndex", -1);
                info.mOccurrenceTimestamp = object.optLong("occurrenceTimestamp", 0);
                // A missing retry_count becomes -1 here, not the 0 a new instance starts with; one
                // updateRetryCount call then brings it to 0.
                info.mRetryCount = object.optInt("retry_count", -1);
                // optString yields an empty string for a missing key, so parsed text fields are ""
                // rather than null.
                info.mContactInfo = object.optString("contactInfo");
                info.mAppTagInfo = object.optString("appTagInfo");
                info.mFeedbackVersionName = object.optString("feedback_version_name");
                info.mCustomInfo = object.optString("customInfo");
                info.mAccountPDevId = object.optString("pdevId");
                info.mOriginFrom = object.optString("origin_from");
                info.mUniqueKey = object.optString("uniqueKey");
                info.mRAM = object.optString("ram");
                info.mROM = object.optString("rom");
                info.mCameraModuleInfo = object.optString("camera_module_info");
                info.mFullLogPath = object.optString("full_log_path");
                info.mNeedLog = object.optBoolean("needLog", false);
                info.mNeedModemLog = object.optBoolean("needModemLog", false);
                info.mIsAccountException = object.optBoolean("extra_is_account_exception", false);
                String extraFiles = object.optString("extra_files");
                // The value is JSON array text such as ["/a.log","/b.txt"], which Gson turns into
                // a two-element list that is appended to the list.
                if (!TextUtils.isEmpty(extraFiles)) {
                    // parse the JSON array of file paths into a list of strings
                    info.addLocalFilesToPack((List) new Gson().fromJson(extraFiles, new TypeToken<List<String>>() { }.getType()));
                }
                // Same encoding as extra_files; an empty string or a missing key leaves the list
                // empty.
                String prevFullLogFiles = object.optString("prev_full_log_files");
                if (!TextUtils.isEmpty(prevFullLogFiles)) {
                    info.addPreFullLogFiles((List) new Gson().fromJson(prevFullLogFiles, new TypeToken<List<String>>() { }.getType()));
                }
            } catch (JSONException e) {
                Log.e(TAG, "JSONException when convertFromJsonString ", e);
            }
        }
        return info;
    }

    /**
     * Appends in order and keeps duplicates; a null or empty argument changes nothing.
     */
    public void addLocalFilesToPack(List<String> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        this.mLocalFilesToPack.addAll(list);
    }

    /**
     * Same append rules as addLocalFilesToPack, applied to mPrevFullLogFiles.
     */
    public void addPreFullLogFiles(List<String> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        this.mPrevFullLogFiles.addAll(list);
    }

    /**
     * Returns null only when a put throws JSONException. Keys whose value is null are left out by
     * JSONObject.put, and convertFromJsonString reads those absent keys back as "".
     */
    public String convertToJsonString() {
        try {
            JSONObject object = new JSONObject();
            // These three text fields are skipped when empty as well as when null; other strings
            // are put even when empty.
            if (!TextUtils.isEmpty(this.mContactInfo)) {
                object.put("contactInfo", this.mContactInfo);
            }
            if (!TextUtils.isEmpty(this.mAppTagInfo)) {
                object.put("appTagInfo", this.mAppTagInfo);
            }
            if (!TextUtils.isEmpty(this.mCustomInfo)) {
                object.put("customInfo", this.mCustomInfo);
            }
            // Numbers and flags are always written, so a default index of -1 or a timestamp of 0
            // still appears and parses back unchanged.
            object.put("reproductivityIndex", this.mReproductivityIndex);
            object.put("occurrenceTimestamp", this.mOccurrenceTimestamp);
            object.put("feedback_version_name", this.mFeedbackVersionName);
            object.put("needLog", this.mNeedLog);
            object.put("needModemLog", this.mNeedModemLog);
            object.put("extra_is_account_exception", this.mIsAccountException);
            object.put("pdevId", this.mAccountPDevId);
            object.put("origin_from", this.mOriginFrom);
            object.put("retry_count", this.mRetryCount);
            object.put("uniqueKey", this.mUniqueKey);
            object.put("ram", this.mRAM);
            object.put("rom", this.mROM);
            object.put("camera_module_info", this.mCameraModuleInfo);
            object.put("full_log_path", this.mFullLogPath);
            // Lists are written only when non-empty. This matches the parser, which skips an empty
            // value, so a round trip keeps both lists as they were.
            if (this.mPrevFullLogFiles.size() > 0) {
                object.put("prev_full_log_files", new Gson().toJson(this.mPrevFullLogFiles));
            }
            if (this.mLocalFilesToPack.size() > 0) {
                object.put("extra_files", new Gson().toJson(this.mLocalFilesToPack));
            }
            return object.toString();
        } catch (JSONException e) {
            Log.e(TAG, "JSONException when setMinorInfos2Json ", e);
            return null;
        }
    }

    public String getAccountPDevId() {
        return this.mAccountPDevId;
    }

    public String getAppTagInfo() {
        return this.mAppTagInfo;
    }

    public String getCameraModuleInfo() {
        return this.mCameraModuleInfo;
    }

    public String getContactInfo() {
        return this.mContactInfo;
    }

    public String getCustomInfo() {
        return this.mCustomInfo;
    }

    public String getFeedbackVersionName() {
        return this.mFeedbackVersionName;
    }

    public String getFullLogPath() {
        return this.mFullLogPath;
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<String> getLocalFilesToPack() {
        return this.mLocalFilesToPack;
    }

    public long getOccurrenceTimestamp() {
        return this.mOccurrenceTimestamp;
    }

    public String getOriginFrom() {
        return this.mOriginFrom;
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<String> getPrevFullLogFiles() {
        return this.mPrevFullLogFiles;
    }

    public String getRAM() {
        return this.mRAM;
    }

    public String getROM() {
        return this.mROM;
    }

    public int getReproductivityIndex() {
        return this.mReproductivityIndex;
    }

    public int getRetryCount() {
        return this.mRetryCount;
    }

    public String getUniqueKey() {
        return this.mUniqueKey;
    }

    public boolean isAccountException() {
        return this.mIsAccountException;
    }

    public boolean isNeedLog() {
        return this.mNeedLog;
    }

    public boolean isNeedModemLog() {
        return this.mNeedModemLog;
    }

    public void setAccountPDevId(String accountPDevId) {
        this.mAccountPDevId = accountPDevId;
    }

    public void setAppTagInfo(String appTagInfo) {
        this.mAppTagInfo = appTagInfo;
    }

    public void setCameraModuleInfo(String cameraModuleInfo) {
        this.mCameraModuleInfo = cameraModuleInfo;
    }

    public void setContactInfo(String contactInfo) {
        this.mContactInfo = contactInfo;
    }

    public void setCustomInfo(String customInfo) {
        this.mCustomInfo = customInfo;
    }

    public void setFeedbackVersionName(String feedbackVersionName) {
        this.mFeedbackVersionName = feedbackVersionName;
    }

    public void setFullLogPath(String fullLogPath) {
        this.mFullLogPath = fullLogPath;
    }

    public void setIsAccountException(boolean isAccountException) {
        this.mIsAccountException = isAccountException;
    }

    public void setNeedLog(boolean needLog) {
        this.mNeedLog = needLog;
    }

    public void setNeedModemLog(boolean needModemLog) {
        this.mNeedModemLog = needModemLog;
    }

    public void setOccurrenceTimestamp(long occurrenceTimestamp) {
        this.mOccurrenceTimestamp = occurrenceTimestamp;
    }

    public void setOriginFrom(String originFrom) {
        this.mOriginFrom = originFrom;
    }

    public void setRAM(String ram) {
        this.mRAM = ram;
    }

    public void setROM(String rom) {
        this.mROM = rom;
    }

    public void setReproductivityIndex(int reproductivityIndex) {
        this.mReproductivityIndex = reproductivityIndex;
    }

    public void setUniqueKey(String uniqueKey) {
        this.mUniqueKey = uniqueKey;
    }

    /**
     * Adds one with no upper bound; this is the only way to change mRetryCount apart from parsing.
     */
    public void updateRetryCount() {
        this.mRetryCount++;
    }

    /**
     * Writes only the fields below into the caller's object and overwrites any keys of the same
     * name already there. It leaves out pdevId, the log flags, retry_count, full_log_path and both
     * file lists. Keys put before a JSONException stay in the object; the error is only logged.
     */
    public void writeToJson(JSONObject object, boolean hideContactInfo) {
        try {
            // When hideContactInfo is true, no contactInfo key is added, and any contactInfo the
            // object already holds is left as it was.
            if (!hideContactInfo) {
                object.put("contactInfo", this.mContactInfo);
            }
            object.put("appTagInfo", this.mAppTagInfo);
            object.put("reproductivityIndex", this.mReproductivityIndex);
            object.put("occurrenceTimestamp", this.mOccurrenceTimestamp);
            object.put("feedback_version_name", this.mFeedbackVersionName);
            object.put("customInfo", this.mCustomInfo);
            object.put("origin_from", this.mOriginFrom);
            object.put("uniqueKey", this.mUniqueKey);
            object.put("ram", this.mRAM);
            object.put("rom", this.mROM);
            object.put("camera_module_info", this.mCameraModuleInfo);
        } catch (JSONException e) {
            Log.e(TAG, "JSONException when writeToJson ", e);
        }
    }
}
