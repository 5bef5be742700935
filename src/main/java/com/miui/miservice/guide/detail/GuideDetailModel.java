/*
 * Computes scroll positions within a list of PageInfo guide pages, and loads a GuideData either
 * from the local database or from the remote GuideApi, in two kinds, card and func. It also writes
 * a learned flag back to the database inside a transaction. The database loaders turn the DAO
 * query into an Observable. The network loaders send device, app, region and locale values along
 * with the label. No instance state is kept; each call builds a fresh chain from the shared
 * AppDatabase and ApiClient instances.
 */
package com.miui.miservice.guide.detail;

import android.content.Context;

import androidx.collection.ArraySet;

import lib.extension.android.helper.AppHelper;
import core.service.app.api.GuideApi;
import com.miui.miservice.common.utils.AppUtils;
import com.miui.miservice.common.utils.RegionConstants;
import core.service.app.net.ApiClient;

import com.miui.miservice.data.AppDatabase;
import com.miui.miservice.data.guide.GuideDao_Impl;
import com.miui.miservice.data.guide.GuideData;
import com.miui.miservice.data.guide.PageInfo;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import shared.reactive.compose.transform.RxTransformer;

public class GuideDetailModel extends GuideDetailContact$Model {
    /**
     * 跳转指定教程到指定item
     *
     * @param taskList 教程列表
     * @param label    跳转item的id
     * @return index，需要滚动到index
     */
    @Override
    public int getJumpTaskIndex(List<PageInfo> taskList, int label) {
        // Null list, empty list or a label of -1 all fall back to index 0.
        if (taskList != null && taskList.size() > 0 && label != -1) {
            int len = taskList.size();
            for (int i = 0; i < len; i++) {
                // Returns the first match only. For labels [5, 7, 9] and label 7 the result is 1;
                // for label 8 nothing matches and 0 is returned, which cannot be told apart from a
                // match at index 0.
                if (taskList.get(i).getLabel() == label) {
                    return i;
                }
            }
            return 0;
        } else {
            return 0;
        }
    }

    /**
     * 返回最近的一条未学习的指南index位置
     *
     * @param taskList            教程列表
     * @param learnedIdArrayIndex 已经学习的教程问值
     * @return index，需要滚动到index
     */
    @Override
    public int getRecentUnLearnedTaskIndex(List<PageInfo> taskList, ArraySet<Integer> learnedIdArrayIndex) {
        // With no learned labels the first page is already unlearned, so returning 0 here gives
        // the same answer the loop would.
        if (taskList == null || taskList.size() <= 0 || learnedIdArrayIndex == null || learnedIdArrayIndex.size() <= 0) {
            return 0;
        }

        int len = taskList.size();
        for (int i = 0; i < len; i++) {
            int label = taskList.get(i).getLabel();
            // For labels [5, 7, 9] and learned {5} the result is 1. When every label is learned,
            // say {5, 7, 9}, the loop ends and 0 sends the user back to the start.
            if (!learnedIdArrayIndex.contains(label)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * The DAO result is converted with toObservable so it fits the Observable signature shared
     * with the network loader.
     */
    @Override
    public Observable<GuideData> loadCardGuideDataFromDBByLabel(int label) {
        // Database loads go through RxTransformer::applySchedulers and network loads through transformNet.
        // Keep each source paired with its own transformer.
        return AppDatabase.getInstance().guideDao()
                .loadCardGuideByLabel(label)
                .toObservable()
                .compose(RxTransformer::applySchedulers);
    }

    @Override
    public Observable<GuideData> loadCardGuideDataFromNetByLabel(Context context, int label) {
        // label + "" sends the label as a decimal string, so 42 becomes "42". Version and package
        // lookups use the application context rather than the passed context.
        return ApiClient.getInstance(1)
                .create(GuideApi.class)
                .getCardGuide(AppUtils.getRomVersion(), AppUtils.getAppVersion(context.getApplicationContext()),
                        AppUtils.getDeviceModel(), AppUtils.getAndroidVersion(),
                        RegionConstants.getRegion(), AppUtils.getPackageName(context.getApplicationContext()),
                        label + "", AppUtils.getLanguage(), AppUtils.getCountry())
                .compose(RxTransformer::handleResult);
    }

    @Override
    public Observable<GuideData> loadFuncGuideDataFromDBByLabel(int label) {
        // Same as the card loader but queries the func table.
        return AppDatabase.getInstance().guideDao()
                .loadFuncGuideByLabel(label)
                .toObservable()
                .compose(RxTransformer::applySchedulers);
    }

    @Override
    public Observable<GuideData> loadFuncGuideDataFromNetByLabel(Context context, int label) {
        return ApiClient.getInstance(1)
                .create(GuideApi.class)
                .getFuncGuide(AppUtils.getRomVersion(), AppUtils.getAppVersion(context.getApplicationContext()),
                        AppUtils.getDeviceModel(), AppUtils.getAndroidVersion(),
                        RegionConstants.getRegion(), AppUtils.getPackageName(context.getApplicationContext()),
                        label + "", AppUtils.getLanguage(), AppUtils.getCountry())
                .compose(RxTransformer::handleResult);
    }

    /**
     * Nothing runs until subscription, and the work then happens on the io scheduler. The
     * Observable emits no items, only completion or an error.
     */
    @Override
    public Observable<Void> updateDBLearnTag(GuideData guideData) {
        return Observable.<Void>create(emitter -> {
            // 在事务中更新学习标记
            GuideDao_Impl guideDao = (GuideDao_Impl) AppDatabase.getInstance().guideDao();
            // endTransaction is in a finally block, so it pairs with beginTransaction even if the
            // update throws; setTransactionSuccessful is reached only when nothing was thrown.
            guideDao.database.beginTransaction();
            try {
                guideDao.updateAdapter.handle(guideData);
                guideDao.database.setTransactionSuccessful();
            } finally {
                guideDao.database.endTransaction();
            }
            // Completion is signalled only after the transaction has ended. An exception thrown
            // inside create is delivered to onError instead.
            emitter.onComplete();
        }).subscribeOn(Schedulers.io());
    }
}
