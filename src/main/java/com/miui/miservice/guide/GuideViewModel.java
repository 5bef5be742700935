package com.miui.miservice.guide;

import com.miui.miservice.data.guide.GuideData;

import d.a.l;

import java.util.List;

/**
 * Passes straight through to the model with no extra processing.
 */
public class GuideViewModel extends GuideContact$ViewModel {

    @Override
    public l<List<GuideData>> loadDataFromDB() {
        return mModel.loadDataFromDB();
    }

}
