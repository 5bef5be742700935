/*
 * Holds an area_name and the ordered MineServiceSection groups that belong to that area.
 */
package com.miui.miservice.data.mine;

import com.miui.miservice.common.model.base.BaseData;

import java.util.ArrayList;

public class MineServiceData extends BaseData {

    public String area_name;
    public ArrayList<MineServiceSection> group_list;

}
