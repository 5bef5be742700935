/*
 * Response model for a notification's guide: public title and url fields with plain getters, both
 * null until assigned.
 */
package com.miui.miservice.data.guide;

import com.miui.miservice.common.model.base.BaseData;

/**
 * The single-page guide that a notification opens.
 */
public class GuideNotificationData extends BaseData {
    public String title;
    public String url;

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
