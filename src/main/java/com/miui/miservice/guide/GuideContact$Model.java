/*
 * Abstract model contract for the guide screen that supplies guide cards from the local database
 * as an Observable.
 */
package com.miui.miservice.guide;

import shared.service.core.base.mvvm.model.BaseModel;

import com.miui.miservice.data.guide.GuideData;

import io.reactivex.Observable;

import java.util.List;

public abstract class GuideContact$Model extends BaseModel {

    /**
     * 从本地数据库读取数据
     */
    public abstract Observable<List<GuideData>> loadDataFromDB();
}
