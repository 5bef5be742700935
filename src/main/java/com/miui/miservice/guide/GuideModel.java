package com.miui.miservice.guide;

import lib.extension.android.helper.Router;
import lib.service.module.data.Components;
import lib.service.module.data.db.DatabaseComponent;

import com.miui.miservice.data.guide.GuideData;

import d.a.l;

import java.util.List;

public class GuideModel extends GuideContact$Model {

    @Override
    public l<List<GuideData>> loadDataFromDB() {
        // Threading is already applied by Router.applySchedulers, so callers subscribe directly.
        return ((DatabaseComponent) Components.getInstance().getDbComponent()).getGuideDao()
                .loadAll().compose(Router::applySchedulers);
    }

}
