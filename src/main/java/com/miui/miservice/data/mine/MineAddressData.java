package com.miui.miservice.data.mine;

import core.service.common.base.model.data.BaseModel;

import java.util.List;

/**
 * Holds the top-level list of district groups.
 */
public class MineAddressData extends BaseModel {

    /**
     * Stays null until assigned; each element carries its own name_list.
     */
    public List<MineCityListData> list;

}
