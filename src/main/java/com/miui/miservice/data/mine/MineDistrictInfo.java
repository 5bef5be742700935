/*
 * One district entry with an id, a name, a numeric type and an is_prov flag, plus fields that are
 * filled in locally.
 */
package com.miui.miservice.data.mine;

import com.miui.miservice.common.model.base.BaseData;

public class MineDistrictInfo extends BaseData {

    public static final int ADDRESS_TYPE_PROVINCE = 1;
    public static final int ADDRESS_TYPE_CITY = 2;
    public static final int ADDRESS_TYPE_AREA = 3;

    public int id;
    public String name;
    public int type;
    public boolean is_prov;

    /**
     * These are transient, so default Java serialization skips them.
     */
    public transient String pinyin;
    public transient int index;
    public transient String sortLetters;

}
