/*
 * Text settings for a guide notification: a title, a description and four string-valued options
 * (return index, hide flag, flag and label), with getters, setters and a field-by-field toString.
 * Every field is kept as a String, including returnIndex and hideNotification, so no numeric or
 * boolean conversion happens here.
 */
package com.miui.miservice.data.guide;

import com.miui.miservice.common.model.base.BaseData;

public class GuideNotificationSettingData extends BaseData {

    public String title;
    public String description;
    public String returnIndex;
    public String hideNotification;
    public String flag;
    public String label;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getReturnIndex() {
        return returnIndex;
    }

    public String getHideNotification() {
        return hideNotification;
    }

    public String getFlag() {
        return flag;
    }

    public String getLabel() {
        return label;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setReturnIndex(String returnIndex) {
        this.returnIndex = returnIndex;
    }

    public void setHideNotification(String hideNotification) {
        this.hideNotification = hideNotification;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    @Override
    public String toString() {
        // Lists all six fields in declaration order, each quoted; a null field shows as 'null'.
        return "GuideNotificationSettingData{" +
                "title='" + title + '\'' +
                ", description='" + description + '\'' +
                ", returnIndex='" + returnIndex + '\'' +
                ", hideNotification='" + hideNotification + '\'' +
                ", flag='" + flag + '\'' +
                ", label='" + label + '\'' +
                '}';
    }
}
