/*
 * Holds a user's name and icon strings, nothing more.
 */
package com.miui.miservice.data.mine;

import com.miui.miservice.common.model.base.BaseData;

public class MineUserData extends BaseData {
    public String name;
    public String icon;
}
