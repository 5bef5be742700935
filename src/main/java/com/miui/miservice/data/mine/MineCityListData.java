/*
 * Groups MineDistrictInfo entries under one shared py_head string.
 */
package com.miui.miservice.data.mine;

import com.miui.miservice.common.model.base.BaseData;

import java.util.List;

public class MineCityListData extends BaseData {

    public String py_head;
    public List<MineDistrictInfo> name_list;

}
