/*
 * Top-level holder: a list of MineCityListData groups of districts.
 */
package com.miui.miservice.data.mine;

import com.miui.miservice.common.model.base.BaseData;

import java.util.List;

public class MineAddressData extends BaseData {

    public List<MineCityListData> list;

}
