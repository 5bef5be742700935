/*
 * Declares the data operations behind the guide detail screen. These are loading guide data for a
 * label from the database or from the network (separately for card and function guides), writing
 * back the learned tag, and two index lookups over a page list. Loads return RxJava Observables,
 * so no work runs until a caller subscribes.
 */
package com.miui.miservice.guide.detail;

import android.content.Context;

import androidx.collection.ArraySet;

import shared.service.core.base.mvvm.model.BaseModel;

import com.miui.miservice.data.guide.GuideData;
import com.miui.miservice.data.guide.PageInfo;

import java.util.List;

public abstract class GuideDetailContact$Model extends BaseModel {
    public abstract io.reactivex.Observable<GuideData> loadCardGuideDataFromDBByLabel(int label);

    public abstract io.reactivex.Observable<GuideData> loadFuncGuideDataFromDBByLabel(int label);

    public abstract io.reactivex.Observable<GuideData> loadCardGuideDataFromNetByLabel(Context context, int label);

    public abstract io.reactivex.Observable<GuideData> loadFuncGuideDataFromNetByLabel(Context context, int label);

    public abstract io.reactivex.Observable<Void> updateDBLearnTag(GuideData guideData);

    public abstract int getJumpTaskIndex(List<PageInfo> pageInfoList, int label);

    public abstract int getRecentUnLearnedTaskIndex(List<PageInfo> pageInfoList, ArraySet<Integer> learnedList);
}
