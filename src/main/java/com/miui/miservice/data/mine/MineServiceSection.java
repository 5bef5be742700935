/*
 * Groups MineServiceItem entries under a group_name and turns the view_type string into one of the
 * int view-type constants.
 */
package com.miui.miservice.data.mine;

import android.text.TextUtils;

import com.miui.miservice.common.model.base.BaseData;

import java.util.ArrayList;

public class MineServiceSection extends BaseData {

    public final static int VIEW_TYPE_HEADER = 0;
    public final static int VIEW_TYPE_SERVICE = 1;
    public final static int VIEW_TYPE_STORE = 2;
    public final static int VIEW_TYPE_AD = 3;
    public final static int VIEW_TYPE_BANNER = 4;
    /**
     * Fallback for any view_type that matches none of the four known strings.
     */
    public final static int VIEW_TYPE_EMPTY = -1;

    public String group_name;
    public String view_type;//sys_service sys_store sys_ad sys_banner
    public ArrayList<MineServiceItem> items;

    /**
     * Matching is exact, so null, different case or unknown text all yield VIEW_TYPE_EMPTY (-1).
     * VIEW_TYPE_HEADER is never returned here.
     */
    public int getViewType() {
        if (TextUtils.equals(view_type, "sys_service")) {
            return VIEW_TYPE_SERVICE;
        } else if (TextUtils.equals(view_type, "sys_store")) {
            return VIEW_TYPE_STORE;
        } else if (TextUtils.equals(view_type, "sys_ad")) {
            return VIEW_TYPE_AD;
        } else if (TextUtils.equals(view_type, "sys_banner")) {
            return VIEW_TYPE_BANNER;
        } else {
            return VIEW_TYPE_EMPTY;
        }
    }

}
