package com.miui.miservice.guide;

import lib.service.module.common.mvvm.base.BaseViewModel;

import com.miui.miservice.data.guide.GuideData;

import d.a.l;

import java.util.List;

/**
 * ViewModel contract bound to GuideContact$Model, which GuideFragment reads guide cards through.
 */
public abstract class GuideContact$ViewModel extends BaseViewModel<GuideContact$Model> {

    public abstract l<List<GuideData>> loadDataFromDB();
}
