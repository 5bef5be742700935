/*
 * Holds one status entry for a feedback report: a source type plus type, title, description and
 * update time. makeDBFieldJson and parseFromDBField turn it into and back from a JSON object with
 * snake_case keys. The forum and jira accessors are aliases over the same title and description
 * fields.
 */
package com.xiaomi.miui.feedback.common.model;

import android.text.TextUtils;
import android.util.Log;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A wrapper class for feedback status info.
 * jira 评论, 论坛回复, 状态更新
 */
public class FeedbackStatusItem implements Serializable {

    public static final long serialVersionUID = 4125096758372064209L;

    public static final String TAG = "FeedbackStatusItem";

    /**
     * Each constructor assigns this, so the initializer value never survives construction.
     */
    public int mSourceType = SourceType.SERVER;
    public String mStatusType;
    public String mStatusTitle;
    public String mStatusDesc;
    public long mStatusUpdateTime;

    public FeedbackStatusItem(int sourceType) {
        mSourceType = sourceType;
    }

    public static FeedbackStatusItem parseFromDBField(JSONObject jsonObject) throws JSONException {
        int sourceType = SourceType.SERVER;
        // A missing source_type defaults to SERVER, but one that is present and not numeric throws
        // JSONException to the caller.
        if (jsonObject.has("source_type")) {
            sourceType = jsonObject.getInt("source_type");
        }
        FeedbackStatusItem item = new FeedbackStatusItem(sourceType);
        // optString gives an empty string for a missing key, so a field that was null when written
        // comes back empty; a missing time comes back as 0.
        item.setStatusType(jsonObject.optString("status_type"));
        item.setStatusTitle(jsonObject.optString("status_title"));
        item.setStatusDesc(jsonObject.optString("status_desc"));
        item.setStatusUpdateTime(jsonObject.optLong("status_update_time"));
        return item;
    }

    /**
     * The forum and jira setters write the same two fields, so setting a forum reply overwrites
     * any jira comment held by this item.
     */
    public void setForumReply(String reply) {
        mStatusTitle = reply;
    }

    public void setForumAuthor(String forumAuthor) {
        mStatusDesc = forumAuthor;
    }

    public void setJiraComment(String jiraComment) {
        mStatusTitle = jiraComment;
    }

    public void setJiraAuthor(String jiraAuthor) {
        mStatusDesc = jiraAuthor;
    }

    public String getForumReply() {
        return mStatusTitle;
    }

    public String getJiraComment() {
        return mStatusTitle;
    }

    public String getJiraAuthor() {
        return mStatusDesc;
    }

    public int getSourceType() {
        return mSourceType;
    }

    public boolean isValidSourceType() {
        return isValidSourceType(mSourceType);
    }

    public String getStatusType() {
        return mStatusType;
    }

    public String getStatusTitle() {
        return mStatusTitle;
    }

    public String getStatusDesc() {
        return mStatusDesc;
    }

    public long getStatusUpdateTime() {
        return mStatusUpdateTime;
    }

    public void setStatusType(String statusType) {
        mStatusType = statusType;
    }

    public void setStatusTitle(String statusTitle) {
        mStatusTitle = statusTitle;
    }

    public void setStatusDesc(String statusDesc) {
        mStatusDesc = statusDesc;
    }

    public void setStatusUpdateTime(long statusUpdateTime) {
        mStatusUpdateTime = statusUpdateTime;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("FeedbackStatusItem [sourceType=");
        builder.append(mSourceType);
        builder.append(", ");
        builder.append("statusUpdateTime=");
        builder.append(mStatusUpdateTime);
        builder.append(", ");
        builder.append("statusType=");
        builder.append(mStatusType);
        builder.append(", ");
        builder.append("statusTitle=");
        builder.append(mStatusTitle);
        builder.append(", ");
        builder.append("statusDesc=");
        builder.append(mStatusDesc);
        builder.append("]");
        return builder.toString();
    }

    /**
     * Returns null on JSONException, so callers must check; null string fields are dropped by put
     * and read back as empty strings by parseFromDBField.
     */
    public JSONObject makeDBFieldJson() {
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put("source_type", mSourceType);
            json.put("status_type", mStatusType);
            json.put("status_title", mStatusTitle);
            json.put("status_desc", mStatusDesc);
            json.put("status_update_time", mStatusUpdateTime);
        } catch (JSONException e) {
            Log.e(TAG, "JSONException when making db json object.", e);
            return null;
        }
        return json;
    }

    /**
     * Any non-empty key gives JIRA, while null or an empty key gives SERVER; NONE is never
     * returned here.
     */
    public static int getSourceType(String jiraKey) {
        int sourceType = SourceType.SERVER;
        if (!TextUtils.isEmpty(jiraKey)) {
            sourceType = SourceType.JIRA;
        }
        return sourceType;
    }

    /**
     * Only the source type is set, and the status fields stay null with time 0 until set; a null
     * reporter throws NullPointerException.
     */
    public FeedbackStatusItem(FeedbackReport reporter) {
        mSourceType = getSourceType(reporter.getJiraKey());
    }

    /**
     * Only NONE is invalid; any other number passes, including values with no SourceType constant.
     */
    public static boolean isValidSourceType(int sourceType) {
        return sourceType != SourceType.NONE;
    }

    public static class SourceType {

        public static final int NONE = 0;

        /**
         * From server directly.
         */
        public static final int SERVER = 1;

        public static final int JIRA = 2;
    }

}
