package com.miui.miservice.data.mine;

import core.service.common.base.model.data.BaseModel;

import java.util.ArrayList;

public class MineServiceData extends BaseModel {

    public String area_name;
    /**
     * Each section picks its layout constant through getViewType().
     */
    public ArrayList<MineServiceSection> group_list;

}
