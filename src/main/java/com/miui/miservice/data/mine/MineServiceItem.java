/*
 * One service entry: title, desc, img_url, localtion, a login flag and four action strings.
 */
package com.miui.miservice.data.mine;

import com.miui.miservice.common.model.base.BaseData;

public class MineServiceItem extends BaseData {

    public String title;
    public String desc;
    public String img_url;
    public String localtion;
    public boolean login;
    public String action;
    public String action_mishop;
    public String action_h5;
    public String action_text;

}
