/*
 * Minimal demo record with a numeric id and one text value.
 */
package com.miui.miservice.data.demo;

import com.miui.miservice.common.model.base.BaseData;

public class TestData extends BaseData {

    public int id;

    public String string;
}
