package com.miui.miservice.data.mine;

import core.service.common.base.model.data.BaseModel;

import java.util.List;

public class MineCityListData extends BaseModel {

    public String py_head;
    /**
     * Entries grouped under this object's py_head value.
     */
    public List<MineDistrictInfo> name_list;

}
