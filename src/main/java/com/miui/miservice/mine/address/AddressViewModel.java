/*
 * Passes address requests straight through to the model held in mModel, adding no logic of its
 * own.
 */
package com.miui.miservice.mine.address;

import data.bean.IndexData;

import io.reactivex.Observable;

import java.util.HashMap;

public class AddressViewModel extends AddressContact$ViewModel {

    @Override
    public Observable<IndexData> getAddressData(HashMap<String, String> params) {
        return mModel.getAddressData(params);
    }
}
