/*
 * Declares the view-model contract over that model, exposing the same parameter-to-observable
 * address lookup to the view layer.
 */
package com.miui.miservice.mine.address;

import shared.service.core.base.mvvm.model.BaseViewModel;
import data.bean.IndexData;

import io.reactivex.Observable;

import java.util.HashMap;

abstract public class AddressContact$ViewModel extends BaseViewModel<AddressContact$Model> {

    public abstract Observable<IndexData> getAddressData(HashMap<String, String> params);
}
