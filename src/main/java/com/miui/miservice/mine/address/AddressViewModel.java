package com.miui.miservice.mine.address;

import data.bean.IndexData;

import d.a.l;

import java.util.HashMap;

public class AddressViewModel extends AddressContact$ViewModel {

    @Override
    public l<IndexData> getAddressData(HashMap<String, String> params) {
        // Passes params straight to the model, with no caching or transformation.
        return mModel.getAddressData(params);
    }
}
