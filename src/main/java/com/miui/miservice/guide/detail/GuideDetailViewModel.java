/*
 * Forwards every call to the model held in mModel. The only logic added is choosing between the
 * func and card loaders from a type code. The index helpers pass straight through, so their
 * fallback to 0 reaches callers unchanged.
 */
package com.miui.miservice.guide.detail;

import android.content.Context;

import androidx.collection.ArraySet;

import com.miui.miservice.data.guide.GuideData;
import com.miui.miservice.data.guide.PageInfo;

import io.reactivex.Observable;

import java.util.List;

public class GuideDetailViewModel extends GuideDetailContact$ViewModel {
    @Override
    public int getJumpTaskIndex(List<PageInfo> taskList, int label) {
        return mModel.getJumpTaskIndex(taskList, label);
    }

    @Override
    public int getRecentUnLearnedTaskIndex(List<PageInfo> taskList, ArraySet<Integer> learnedIdArrayIndex) {
        return mModel.getRecentUnLearnedTaskIndex(taskList, learnedIdArrayIndex);
    }

    @Override
    public Observable<GuideData> loadGuideDataFromDBByLabel(int type, int label) {
        // Only type 1 selects the func guide; any other value, such as 0 or 2, falls through to
        // the card guide.
        if (type == 1) {
            return mModel.loadFuncGuideDataFromDBByLabel(label);
        } else {
            return mModel.loadCardGuideDataFromDBByLabel(label);
        }
    }

    @Override
    public Observable<GuideData> loadGuideDataFromNetByLabel(Context context, int type, int label) {
        // Uses the same type rule as the database loader, so a caller pairing a database read with
        // a network refresh gets the same guide kind from both.
        if (type == 1) {
            return mModel.loadFuncGuideDataFromNetByLabel(context, label);
        } else {
            return mModel.loadCardGuideDataFromNetByLabel(context, label);
        }
    }

    @Override
    public Observable<Void> updateDBLearnTag(GuideData guideData) {
        return mModel.updateDBLearnTag(guideData);
    }
}
