/*
 * Holds one feedback report as a mutable bean. It carries the user's description, screenshots, log
 * files, app and forum details, problem type and upload state, plus status items and a
 * FeedbackMinorInfo for upload-time flags. Callers fill it through setters and the addLog methods.
 * writeToJson and setMetaToJson then turn it into the request body, with getProblemTypeId choosing
 * the server type id from mType or mAppServerId. toString builds the same JSON plus the
 * ignore-file list, and saveToDraft writes that JSON and a system version string to the
 * FeedbackConfig paths. The two static maps are shared by every instance.
 */
package com.xiaomi.miui.feedback.common.model;

import android.text.TextUtils;
import android.util.Log;

import core.util.time.TimestampFormatter;
import core.kit.feedback.app.api.base.FeedbackConfig;
import core.kit.feedback.app.api.base.ListFormatter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一份反馈报告, 以及上传所需的数据
 * <p>
 * This class is not thread safe.
 */
public class FeedbackReport implements Serializable {

    public static final long serialVersionUID = 4125096758372084309L;
    public static final String TAG = "FeedbackReport";

    /**
     * Values run from -1 to 17 with no constant for 14, and TYPE_MAX is one above the largest;
     * these values are what mType holds and what sTypeIdMap is keyed by.
     */
    public static final int TYPE_BUG = -1;
    public static final int TYPE_REBOOT = 0;
    public static final int TYPE_POWER_CONSUMING = 1;
    public static final int TYPE_SIGNAL = 2;
    public static final int TYPE_WIFI = 3;
    public static final int TYPE_APPSTORE = 4;
    public static final int TYPE_CAMERA = 5;
    public static final int TYPE_SUGGESTION = 6;
    public static final int TYPE_NONSYSTEMAPP = 7;
    public static final int TYPE_SYSTEMAPP = 8;
    public static final int TYPE_INDEPENDENT_APP = 9;
    public static final int TYPE_MORE = 10;
    public static final int TYPE_HARDWARE = 11;
    public static final int TYPE_SYSTEM = 12;
    public static final int TYPE_BLUETOOTH = 13;
    public static final int TYPE_APP = 15;
    public static final int TYPE_TRANSLATE = 16;
    public static final int TYPE_CUSTOMER_SERVICE = 17;//客服
    public static final int TYPE_MAX = 18;

    public static final String FEEDBACK_REPORT_KEY = "feedbackReport";

    public static final int APP_ID_MIUI = 2;

    /**
     * Values stored in mProblemClass and sent unchanged as problemClass; a new report starts at
     * PROBLEM_CLASS_NONE.
     */
    public static final int PROBLEM_CLASS_NONE = 0;
    public static final int PROBLEM_CLASS_BUG = 1;
    public static final int PROBLEM_CLASS_SUGGESTION = 2;
    public static final int PROBLEM_CLASS_HELP = 3;

    /**
     * Sent as the channel value in every JSON body built by writeToJson.
     */
    public static final String APP_CHANNEL_VALUE = "app";
    /**
     * Public, mutable and static, so any change made through it alters getProblemTypeId for every
     * report.
     */
    public static final Map<Integer, String> sTypeIdMap = new HashMap<>();

    /**
     * 问题类型到服务器 problem type id 的映射
     */
    static {
        // 14 types are mapped; TYPE_BUG, TYPE_SYSTEMAPP, TYPE_MORE, TYPE_APP and TYPE_MAX have no
        // entry, and getProblemTypeId sends TYPE_SYSTEMAPP through mAppServerId and the rest
        // through the TYPE_SUGGESTION id.
        sTypeIdMap.put(TYPE_SIGNAL, "14");
        sTypeIdMap.put(TYPE_BLUETOOTH, "100");
        sTypeIdMap.put(TYPE_APPSTORE, "107");
        sTypeIdMap.put(TYPE_TRANSLATE, "192");
        sTypeIdMap.put(TYPE_WIFI, "15");
        sTypeIdMap.put(TYPE_NONSYSTEMAPP, "97");
        sTypeIdMap.put(TYPE_POWER_CONSUMING, "13");
        sTypeIdMap.put(TYPE_REBOOT, "12");
        sTypeIdMap.put(TYPE_SUGGESTION, "18");
        sTypeIdMap.put(TYPE_CAMERA, "101");
        sTypeIdMap.put(TYPE_INDEPENDENT_APP, "0");
        sTypeIdMap.put(TYPE_HARDWARE, "137");
        sTypeIdMap.put(TYPE_SYSTEM, "138");
        sTypeIdMap.put(TYPE_CUSTOMER_SERVICE, "215");
    }

    /**
     * Lookup table read by getPackageNameType; only two package names are listed, and any other
     * name yields null.
     */
    public static final Map<String, Integer> sPackageName2TypeMap = new HashMap<>();

    static {
        sPackageName2TypeMap.put("com.miui.device.reboot", TYPE_REBOOT);
        sPackageName2TypeMap.put("com.miui.device.thirdparty", TYPE_NONSYSTEMAPP);
    }

    /**
     * Set when the object is created, including through the copy constructor, which does not copy
     * it; writeToJson formats it as the timestamp field.
     */
    public long mTimeStamp = System.currentTimeMillis();
    public long mUuid = 0;
    public String mDescription;
    public List<String> mScreenshotPathList;
    public List<String> mIgnoreFileList;
    /**
     * Keys are log file paths and the single-argument add methods store null as the value; adding
     * a key twice keeps one entry holding the latest value put.
     */
    public Map<String, String> mLogFileMap;
    public String mAllZipFile;
    public String mPackageName;
    public String mAppTitle;
    public String mAppVersionName;
    public int mAppVersionCode;
    public int mAppServerId;
    public int mType;
    public int mAppId;
    public String mForumTitle;
    public String mForumLang;
    public String mForumImageUrls;
    // 问题分类，Bug 还是建议
    public int mProblemClass;
    public long mFeedbackId;
    public long mID;
    public String mLastStamp;
    public int mSubmitStatus;
    public String mSystemVersionInfo = null;
    public String mForumLogUrl;
    public String mForumThreadId;
    public String mJiraKey;

    //服务器状态查询的中间信息
    public List<FeedbackStatusItem> mStatusList;
    // 用来记录上传过程中的状态信息
    public FeedbackMinorInfo mMinorInfos;

    /**
     * Strings start empty rather than null so writeToJson still emits them. mType starts as
     * TYPE_SYSTEMAPP, so getProblemTypeId returns "0" until setAppServerId is called.
     */
    public FeedbackReport() {
        mPackageName = "";
        mAppTitle = "";
        mAppVersionName = "";
        mAppVersionCode = 0;
        mAppServerId = 0;
        mDescription = "";
        mType = TYPE_SYSTEMAPP;

        mAppId = APP_ID_MIUI;
        mProblemClass = PROBLEM_CLASS_NONE;
        mForumTitle = "";
        mForumLang = "";

        mForumImageUrls = "";
        mScreenshotPathList = new ArrayList<>();
        mIgnoreFileList = new ArrayList<>();
        mLogFileMap = new HashMap<>();

        mAllZipFile = null;
        mFeedbackId = 0L;
        mID = 0;
        mLastStamp = null;
        mSubmitStatus = 0;

        mSystemVersionInfo = null;
        mForumLogUrl = null;
        mForumThreadId = null;
        mJiraKey = null;
        mUuid = 0;

        mStatusList = new ArrayList<>();
        mMinorInfos = new FeedbackMinorInfo();
    }

    /**
     * Shallow copy: the lists, the log map, mStatusList and mMinorInfos are the same instances as
     * in bean, so adding a log file to one report changes the other. mTimeStamp is not copied and
     * keeps this object's creation time, and a null bean throws NullPointerException.
     */
    public FeedbackReport(FeedbackReport bean) {
        mType = bean.mType;
        mDescription = bean.mDescription;
        mScreenshotPathList = bean.mScreenshotPathList;
        mIgnoreFileList = bean.mIgnoreFileList;
        mLogFileMap = bean.mLogFileMap;
        mAllZipFile = bean.mAllZipFile;
        mAppTitle = bean.mAppTitle;
        mPackageName = bean.mPackageName;
        mAppVersionName = bean.mAppVersionName;
        mAppVersionCode = bean.mAppVersionCode;
        mAppServerId = bean.mAppServerId;
        mAppId = bean.mAppId;
        mForumTitle = bean.mForumTitle;
        mForumLang = bean.mForumLang;
        mForumImageUrls = bean.mForumImageUrls;
        mProblemClass  = bean.mProblemClass;
        mFeedbackId = bean.mFeedbackId;
        mID = bean.mID;
        mLastStamp = bean.mLastStamp;
        mSubmitStatus = bean.mSubmitStatus;
        mSystemVersionInfo = bean.mSystemVersionInfo;
        mForumLogUrl = bean.mForumLogUrl;
        mForumThreadId = bean.mForumThreadId;
        mJiraKey = bean.mJiraKey;
        mUuid = bean.mUuid;
        mStatusList = bean.mStatusList;
        mMinorInfos = bean.mMinorInfos;
    }

    /**
     * Returns null for any package not in sPackageName2TypeMap, so unboxing the result into an int
     * without a null check throws.
     */
    public static Integer getPackageNameType(String packageName) {
        return sPackageName2TypeMap.get(packageName);
    }

    public long getID() {
        return mID;
    }

    public String getAllZipFile() {
        return mAllZipFile;
    }

    public void setAllZipFile(String allZipFile) {
        mAllZipFile = allZipFile;
    }

    /**
     * 添加单个日志文件
     * @param file log文件
     */
    public void addLogFile(String file) {
        // Replaces any existing value for the same path with null.
        mLogFileMap.put(file,null);
    }

    public void addLogFile(String key,String value) {
        mLogFileMap.put(key,value);
    }

    /**
     * 添加日志文件集合到mLogFileMap
     * @param files log文件集合
     */
    public void addLogFiles(Map<String,String> files) {
        // Entries in files overwrite those with the same key; a null map throws
        // NullPointerException, unlike the list overloads, which return early on null.
        mLogFileMap.putAll(files);
    }

    /**
     * Keys are absolute paths, so a relative File and the same file given by its absolute path
     * land on one key.
     */
    public void addLogFilesToMap(List<File> files) {
        if (files == null || files.isEmpty()) {
            return;
        }
        for (File file: files) {
            mLogFileMap.put(file.getAbsolutePath(),null);
        }
    }

    /**
     * 把文件集合添加到给定的 map, 值为 null
     * @param existMap 目标 map
     * @param files 文件集合
     * @param <T> 文件类型
     */
    public static <T> void addLogFilesToMap(Map<T,String> existMap,List<T> files) {
        // Works on the map passed in, not on mLogFileMap; null or empty files leave existMap
        // untouched, while a null existMap with non-empty files throws.
        if (files == null || files.isEmpty()) {
            return;
        }
        for (T file: files) {
            existMap.put(file,null);
        }
    }

    /**
     * Like the File overload, but each string is used as the key as given, without being resolved
     * to an absolute path.
     */
    public void addLogFiles(List<String> files) {
        if (files == null || files.isEmpty()) {
            return;
        }
        for (String file: files) {
            mLogFileMap.put(file,null);
        }
    }

    public String getAppTitle() {
        return mAppTitle;
    }

    public void setAppTitle(String appTitle) {
        mAppTitle = appTitle;
    }

    public String getAppVersionName() {
        return mAppVersionName;
    }

    public void setAppVersionName(String appVersionName) {
        mAppVersionName = appVersionName;
    }

    public int getAppVersionCode() {
        return mAppVersionCode;
    }

    public int getAppServerId() {
        return mAppServerId;
    }

    public void setAppServerId(int appServerId) {
        mAppServerId = appServerId;
    }

    public void setAppVersionCode(int appVersionCode) {
        mAppVersionCode = appVersionCode;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String desc) {
        mDescription = desc;
    }

    public void setID(long id) {
        mID = id;
    }

    public List<String> getIgnoreFileList() {
        return mIgnoreFileList;
    }

    public void setIgnoreFileList(List<String> ignoreFileList) {
        mIgnoreFileList = ignoreFileList;
    }

    public String getLastStamp() {
        return mLastStamp;
    }

    public void setLastStamp(String lastStamp) {
        mLastStamp = lastStamp;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public void setPackageName(String packageName) {
        mPackageName = packageName;
    }

    public long getFeedbackId() {
        return mFeedbackId;
    }

    public void setFeedbackId(long feedbackId) {
        mFeedbackId = feedbackId;
    }

    public int getSubmitStatus() {
        return mSubmitStatus;
    }

    public void setSubmitStatus(int submitStatus) {
        mSubmitStatus = submitStatus;
    }

    public int getAppId() {
        return mAppId;
    }

    public void setAppId(int appId) {
        mAppId = appId;
    }

    public String getForumTitle() {
        return mForumTitle;
    }

    public void setForumTitle(String forumTitle) {
        mForumTitle = forumTitle;
    }

    public String getForumLang() {
        return mForumLang;
    }

    public void setForumLang(String forumLang) {
        mForumLang = forumLang;
    }

    public String getForumImageUrls() {
        return mForumImageUrls;
    }

    public void setForumImageUrls(String forumImageUrls) {
        mForumImageUrls = forumImageUrls;
    }

    public String getForumLogUrl() {
        return mForumLogUrl;
    }

    public void setForumLogUrl(String forumLogUrl) {
        mForumLogUrl = forumLogUrl;
    }

    public String getForumThreadId() {
        return mForumThreadId;
    }

    public void setForumThreadId(String forumThreadId) {
        mForumThreadId = forumThreadId;
    }

    public void setStatusList(List<FeedbackStatusItem> statusList) {
        mStatusList = statusList;
    }

    public List<FeedbackStatusItem> getStatusList() {
        return mStatusList;
    }

    public int getProblemClass() {
        return mProblemClass;
    }

    public void setProblemClass(int problemClass) {
        mProblemClass = problemClass;
    }

    public String getJiraKey() {
        return mJiraKey;
    }

    public void setJiraKey(String jiraKey) {
        mJiraKey = jiraKey;
    }

    public List<String> getScreenshotPathList() {
        return mScreenshotPathList;
    }

    public void setScreenshotPathList(List<String> screenshotPathList) {
        mScreenshotPathList = screenshotPathList;
    }

    public Map<String, String> getLogFileMap() {
        return mLogFileMap;
    }

    public long getTimeStamp() {
        return mTimeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        mTimeStamp = timeStamp;
    }

    public long getUuid() {
        return mUuid;
    }

    public void setUuid(long uuid) {
        mUuid = uuid;
    }

    public void setSystemVersionInfo(String systemVersionInfo) {
        mSystemVersionInfo = systemVersionInfo;
    }

    public String getSystemVersionInfo() {
        return mSystemVersionInfo;
    }

    /**
     * True when the reboot, stutter or power-consuming check holds or the package is in
     * FeedbackConfig.SYSTEM_PACKAGE_LIST; the checks short-circuit in that order.
     */
    public boolean isProblemSystem() {
        return isProblemReboot()
                || isProblemStutter()
                || "com.miui.device.powerconsuming".equals(getPackageName())
                || FeedbackConfig.SYSTEM_PACKAGE_LIST.contains(getPackageName());
    }

    public boolean isProblemReboot() {
        // Matches on the type alone or on the reboot package name alone, so a report of another
        // type with that package still counts as a reboot.
        return (getType() == TYPE_REBOOT)
                || "com.miui.device.reboot".equals(getPackageName());
    }

    public boolean isProblemStutter() {
        return "com.miui.device.stutter".equals(getPackageName());
    }

    public int getType() {
        return mType;
    }

    public String getProblemTypeId() {
        /**
         * NOTE:
         * TYPE_SYSTEMAPP 使用 mAppServerId 作为 problemTypeId,
         * 未知类型回退到 TYPE_SUGGESTION 对应的 id。
         */
        if (mType == TYPE_SYSTEMAPP) {
            // Example: mAppServerId 42 gives "42"; sTypeIdMap is not consulted for this type.
            return String.valueOf(mAppServerId);
        } else {
            // Example: mType TYPE_MORE (10) has no entry, so the TYPE_SUGGESTION id "18" is
            // returned; the result is null only if that entry has been removed from the shared
            // map.
            String problemTypeId = sTypeIdMap.get(mType);
            if (problemTypeId == null) {
                problemTypeId = sTypeIdMap.get(TYPE_SUGGESTION);
            }
            return problemTypeId;
        }
    }

    public void setType(int type) {
        mType = type;
    }

    public String getFeedbackDataDraftKey() {
        // A null or empty package name falls back to the type number, so a fresh report gives "8",
        // and two reports of one type without a package share a key.
        return TextUtils.isEmpty(mPackageName) ?
                String.valueOf(mType) : mPackageName;
    }

    public void setMetaToJson(JSONObject jsonObject) {
        // Throws NullPointerException if the screenshot list was set to null.
        boolean withPic = this.getScreenshotPathList().size() > 0;
        JSONObject metaInfo = null;
        try {
            metaInfo = new JSONObject();
            metaInfo.put("withPic", withPic);
            metaInfo.put("withLog", this.mMinorInfos.isNeedLog());
            // meta is stored as a JSON string, not a nested object, so readers must parse it
            // again; if a put fails, meta is left out and the error is only logged.
            jsonObject.put("meta",metaInfo.toString());
        } catch (JSONException e) {
            Log.e(TAG,"setMetaToJson JSONException:",e);
        }
    }

    public void writeToJson(JSONObject jsonObject,boolean isPropertyMethod) {
        // Puts run in order and a JSONException skips the rest, leaving a partly filled object.
        // Putting a null value removes the key, so a null description or forum field is omitted
        // rather than sent as null.
        try {
            jsonObject.put("createJiraAsync",1);
            jsonObject.put("content",mDescription);
            jsonObject.put("appId",mAppId);
            jsonObject.put("timestamp",TimestampFormatter.format(mTimeStamp));
            jsonObject.put("problemType",getProblemTypeId());
            jsonObject.put("forumTitle", mForumTitle);
            jsonObject.put("forumLang", mForumLang);
            jsonObject.put("forumImg",mForumImageUrls);
            jsonObject.put("problemClass",mProblemClass);
            jsonObject.put("channel",APP_CHANNEL_VALUE);
            // mMinorInfos adds its own fields and receives isPropertyMethod unchanged; if it is
            // null this throws NullPointerException, which the JSONException catch does not
            // handle.
            mMinorInfos.writeToJson(jsonObject, isPropertyMethod);
            // App identity fields go out only for types 7, 8 and 9; other types send no appName or
            // packageName even when these are set.
            if (mType == TYPE_NONSYSTEMAPP || mType == TYPE_SYSTEMAPP ||
                    mType == TYPE_INDEPENDENT_APP) {
                jsonObject.put("appName", mAppTitle);
                jsonObject.put("packageName", mPackageName);
                jsonObject.put("appVersionName", mAppVersionName);
                jsonObject.put("appVersionCode", mAppVersionCode);
            }
            if (mType == TYPE_SYSTEMAPP) {
                // Only TYPE_SYSTEMAPP sends appServerId, the same value getProblemTypeId uses as
                // problemType for that type.
                jsonObject.put("appServerId", mAppServerId);
            }
        } catch (JSONException e) {
            Log.e(TAG,"",e);
        }
    }

    /**
     * 把上传需要的数据转成 json 格式
     */
    @Override
    public String toString() {
        // Builds the upload JSON with isPropertyMethod true plus ignoreFile, so changing the
        // output here also changes what saveToDraft writes.
        JSONObject feedbackReport = new JSONObject();
        try {
            writeToJson(feedbackReport,true);
            // writeToJson catches its own JSON errors, so the catch below is reached only from
            // this step.
            feedbackReport.put("ignoreFile",
                    ListFormatter.formatter.format(mIgnoreFileList));
        } catch (JSONException e) {
            Log.e(TAG,"",e);
        }
        return feedbackReport.toString();
    }

    /**
     * 把此对象和系统版本信息保存为草稿文件
     */
    public void saveToDraft(String osVersion) {
        // The draft is written before mSystemVersionInfo is set. Each write goes to a separate
        // file, so a failed second write leaves a draft without a matching version file, and both
        // failures are only logged.
        saveToFile(FeedbackConfig.DRAFT_FILE_PATH, this.toString());
        mSystemVersionInfo = osVersion;
        saveToFile(FeedbackConfig.SYSTEM_VERSION_FILE_PATH, mSystemVersionInfo);
    }

    public void saveToFile(String path, String content) {
        // No error leaves this method: an I/O failure is logged and the file may be empty or
        // partly written. FileOutputStream truncates an existing file, so content replaces the old
        // contents, and a null content writes the text null through Writer.append.
        File file = new File(path);
        OutputStreamWriter osw = null;
        FileOutputStream out = null;
        try {
            if (!file.exists()) {
                // A missing parent directory makes this or the open below fail, and control goes
                // to the catch.
                file.createNewFile();
            }
            out = new FileOutputStream(file);
            // Encodes with the platform default charset.
            osw = new OutputStreamWriter(out);
            osw.append(content);
            osw.flush();
        } catch (IOException ex) {
            Log.e(TAG,"",ex);
        } finally {
            // Closing osw also closes out, and closing it again has no effect; out is still closed
            // on its own when the writer was never created.
            if (null != osw) {
                try {
                    osw.close();
                } catch (IOException e) {
                    Log.e(TAG,"",e);
                }
            }
            if (null != out) {
                try {
                    out.close();
                } catch (IOException e) {
                    Log.e(TAG,"",e);
                }
            }
        }
    }

    public void setMinorInfos(FeedbackMinorInfo minorInfos) {
        mMinorInfos = minorInfos;
    }

    public FeedbackMinorInfo getMinorInfos() {
        return mMinorInfos;
    }

    public boolean needModemLog() {
        // Modem logs are wanted only when logs are wanted at all, so isNeedModemLog alone is not
        // enough.
        return mMinorInfos.isNeedLog() && mMinorInfos.isNeedModemLog();
    }

    public boolean needUploadLogs() {
        // Logs still need uploading while they are wanted and no combined zip path is set; once
        // setAllZipFile stores a non-empty path this turns false.
        return mMinorInfos.isNeedLog() && TextUtils.isEmpty(mAllZipFile);
    }

}
