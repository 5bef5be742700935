package com.miui.miservice.mine.address;

import common.mvp.BaseViewModel;
import data.bean.IndexData;

import d.a.l;

import java.util.HashMap;

abstract public class AddressContact$ViewModel extends BaseViewModel<AddressContact$Model> {

    /**
     * View-model side of the contract, taking the same request params as the model.
     */
    public abstract l<IndexData> getAddressData(HashMap<String, String> params);
}
