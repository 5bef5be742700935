package com.miui.miservice.guide;

import lib.service.module.common.mvvm.base.BaseModel;

import com.miui.miservice.data.guide.GuideData;

import d.a.l;

import java.util.List;

/**
 * Model contract for the guide screen, built on BaseModel.
 */
public abstract class GuideContact$Model extends BaseModel {

    /**
     * 从本地数据库读取数据
     */
    public abstract l<List<GuideData>> loadDataFromDB();
}
