package com.miui.miservice.data.mine;

import core.service.common.base.model.data.BaseModel;

/**
 * Both fields stay null until assigned.
 */
public class MineUserData extends BaseModel {
    public String name;
    public String icon;
}
