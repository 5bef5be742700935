/*
 * Feedback screen switches, held as boxed Booleans so that a flag missing from the data stays null
 * rather than false.
 */
package com.miui.miservice.data.feedback;

import com.miui.miservice.common.model.base.BaseData;

public class FeedbackControlData extends BaseData {
    public Boolean problemCheck;            //是否进行智能问题筛选
    public Boolean manualCustomerService;   //显示人工客服，true显示，false不显示
    public Boolean onlineCustomerService;   //显示在线客服，true显示，false不显示
}
