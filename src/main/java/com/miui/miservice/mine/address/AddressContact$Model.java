package com.miui.miservice.mine.address;

import common.mvp.BaseModel;
import data.bean.IndexData;

import d.a.l;

import java.util.HashMap;

/**
 * Contract for loading address data as a stream of IndexData.
 */
abstract public class AddressContact$Model extends BaseModel {

    public abstract l<IndexData> getAddressData(HashMap<String, String> params);
}
