/*
 * Declares the model contract: turn request parameters into an observable stream of indexed
 * address data.
 */
package com.miui.miservice.mine.address;

import shared.service.core.base.mvvm.model.BaseModel;
import data.bean.IndexData;

import io.reactivex.Observable;

import java.util.HashMap;

abstract public class AddressContact$Model extends BaseModel {

    public abstract Observable<IndexData> getAddressData(HashMap<String, String> params);
}
