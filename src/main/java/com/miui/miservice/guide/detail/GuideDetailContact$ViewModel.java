/*
 * View-model contract for the detail screen, typed on GuideDetailContact$Model. Instead of
 * separate card and function loaders, its load methods take a flag alongside the label.
 * GuideDetailFragment calls them with mFlag and mLabel from the launching intent, and also calls
 * the learned-tag update and the jump-index lookup.
 */
package com.miui.miservice.guide.detail;

import android.content.Context;

import androidx.collection.ArraySet;

import shared.service.core.base.mvvm.model.BaseViewModel;

import com.miui.miservice.data.guide.GuideData;
import com.miui.miservice.data.guide.PageInfo;

import java.util.List;

public abstract class GuideDetailContact$ViewModel extends BaseViewModel<GuideDetailContact$Model> {
    public abstract io.reactivex.Observable<GuideData> loadGuideDataFromDBByLabel(int flag, int label);

    public abstract io.reactivex.Observable<GuideData> loadGuideDataFromNetByLabel(Context context,
                                                                 int flag, int label);

    public abstract io.reactivex.Observable<Void> updateDBLearnTag(GuideData guideData);

    public abstract int getJumpTaskIndex(List<PageInfo> pageInfoList, int label);

    public abstract int getRecentUnLearnedTaskIndex(List<PageInfo> pageInfoList,
                                                    ArraySet<Integer> learnedList);
}
