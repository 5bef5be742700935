/*
 * Data record holding three integer codes and a text content string.
 */
package com.miui.miservice.data.feedback;

import com.miui.miservice.common.model.base.BaseData;

public class FeedbackSecretData extends BaseData {

    public int type;
    public int isAgree;
    public int result;
    public String content;
}
