/*
 * Implements the guide data contract on the app database, shared preferences and the network API.
 * Cards live in the database, and banners live as JSON under banner_data in preferences;
 * loadDataFromDB reads both back into one GuideResData. loadDataFromNet merges the new marks of
 * stored cards into the fetched ones, and the save methods then replace the stored copy.
 */
package com.miui.miservice.main;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.collection.ArraySet;

import com.google.gson.Gson;
import lib.extension.android.helper.AppHelper;
import com.miui.miservice.common.utils.AppUtils;
import com.miui.miservice.common.utils.LogUtils;
import com.miui.miservice.common.utils.RegionConstants;
import com.miui.miservice.data.AppDatabase;
import com.service.core.db.json.BannerTypeToken;
import com.service.core.main.ApiService;
import core.service.app.net.ApiClient;

import com.miui.miservice.data.guide.GuideBannerData;
import com.miui.miservice.data.guide.GuideData;
import com.miui.miservice.data.guide.GuideResData;
import com.miui.miservice.data.guide.PageInfo;
import com.miui.miservice.data.main.MineGlobalData;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import shared.reactive.compose.transform.RxTransformer;

/**
 * Loads guide cards from the database, the network and preferences, and writes them back. Every
 * result passes through RxTransformer.applySchedulers.
 */
public class MainModel extends MainContact$Model {
    public static final String TAG = "MiSrv:MainModel";

    /**
     * Empties the guide table when subscribed and completes with no items. Nothing runs until
     * something subscribes.
     */
    @Override
    public Observable<Void> deleteAllGuideData() {
        return Observable.create(new ObservableOnSubscribe<Void>() {
            @Override
            public void subscribe(ObservableEmitter<Void> emitter) {
                AppDatabase.getInstance().guideDao().deleteAll();
                emitter.onComplete();
            }
        }).compose(RxTransformer::applySchedulers);
    }

    /**
     * Unlike loadDataFromNet, this request sends AppUtils.getLocale rather than the locale tag.
     */
    @Override
    public Observable<MineGlobalData> getMineGlobalData(Context context) {
        return ApiClient.getInstance(1).create(ApiService.class).fetchMineGlobalData(AppUtils.getDeviceId(), AppUtils.getAppInfo(context), AppUtils.getRomVersion(), AppUtils.getAndroidVersion(), RegionConstants.getRegion(), AppUtils.getLocale(context.getApplicationContext()), AppUtils.getChannel(), AppUtils.getVersionInfo()).compose(RxTransformer::applySchedulers);
    }

    @Override
    public Observable<GuideResData> loadDataFromDB(final Context context) {
        // Each card list that the query emits is wrapped together with the cached banners.
        return AppDatabase.getInstance().guideDao().loadAll().map(new Function<List<GuideData>, GuideResData>() {
            @Override
            public GuideResData apply(List<GuideData> guideDataList) {
                GuideResData resData = new GuideResData();
                resData.setCardList(guideDataList);
                ArrayList cardList2 = new ArrayList();
                if (context != null) {
                    // The banner cache is the JSON that saveBannerDataToDB writes. A null context,
                    // an empty string or JSON that Gson cannot parse all give an empty banner
                    // list.
                    String cacheData = AppHelper.getPreferences(context).getString("banner_data", "");
                    if (!TextUtils.isEmpty(cacheData)) {
                        try {
                            cardList2 = (ArrayList) new Gson().fromJson(cacheData, new BannerTypeToken().getType());
                        } catch (Exception e) {
                            // an unreadable cache leaves the banner list empty
                        }
                    }
                }
                resData.setBannerList(cardList2);
                return resData;
            }
        }).compose(RxTransformer::applySchedulers);
    }

    @Override
    public Observable<GuideResData> loadDataFromNet(Context context, final List<GuideData> dataFromDB) {
        return ApiClient.getInstance(1).create(ApiService.class).fetchGuideData(AppUtils.getDeviceId(), AppUtils.getAppInfo(context), AppUtils.getRomVersion(), AppUtils.getAndroidVersion(), RegionConstants.getRegion(), AppUtils.getLocaleTag(context.getApplicationContext()), AppUtils.getChannel(), AppUtils.getVersionInfo()).compose(RxTransformer::handleResult).map(new Function<GuideResData, GuideResData>() {
            @Override
            public GuideResData apply(GuideResData resData) {
                // Merging happens only when both the stored and the fetched card lists are
                // non-empty; otherwise the fetched data passes through unchanged.
                if (dataFromDB != null && dataFromDB.size() > 0 && resData != null && resData.getCardList() != null && resData.getCardList().size() > 0) {
                    LogUtils.debug(MainModel.TAG, "deal with data");
                    AppHelper.clearGuideCache(context);
                    int len = resData.getCardList().size();
                    int len2 = dataFromDB.size();
                    // For each stored card, the fetched card with the same id is marked new when
                    // the stored card was new or the fetched card has a page label the stored one
                    // lacks. For example, stored card 7 (not new, labels 1 and 2) against fetched
                    // card 7 (labels 1, 2 and 3) marks the fetched card new with current label 3.
                    // The inner loop stops at the first id match, and fetched cards with no stored
                    // match keep their own flag.
                    for (int i = 0; i < len2; i++) {
                        GuideData dataDB = (GuideData) dataFromDB.get(i);
                        for (int j = 0; j < len; j++) {
                            GuideData dataNet = (GuideData) resData.getCardList().get(j);
                            if (dataNet.getId() == dataDB.getId()) {
                                if (dataDB.isNew() || MainModel.this.isNewTaskAdd(dataDB, dataNet)) {
                                    dataNet.setNew(true);
                                }
                                break;
                            }
                        }
                    }
                }
                return resData;
            }
        }).compose(RxTransformer::applySchedulers);
    }

    /**
     * Replaces the stored cards wholesale: the table is emptied first, so an empty list leaves it
     * empty.
     */
    @Override
    public Observable<Void> saveDataToDB(final List<GuideData> guideDataList) {
        return Observable.create(new ObservableOnSubscribe<Void>() {
            @Override
            public void subscribe(ObservableEmitter<Void> emitter) {
                LogUtils.debug(MainModel.TAG, "save data to db " + guideDataList.size());
                AppDatabase.getInstance().guideDao().deleteAll();
                List<PageInfo> pageInfoList = new ArrayList();
                if (guideDataList.size() > 0) {
                    Iterator it = guideDataList.iterator();
                    while (it.hasNext()) {
                        GuideData guideData = (GuideData) it.next();
                        // Each page gets its card's id as its page id before insert, linking pages
                        // back to their card. For example, card 5 with two pages yields two pages
                        // with page id 5.
                        int id = guideData.getId();
                        List<PageInfo> guidePageInfoList = guideData.getPageInfo();
                        if (guidePageInfoList != null && guidePageInfoList.size() > 0) {
                            for (PageInfo pageInfo : guidePageInfoList) {
                                pageInfo.setPageId(id);
                            }
                            pageInfoList.addAll(guidePageInfoList);
                        }
                    }
                }
                AppDatabase.getInstance().guideDao().insertAll(guideDataList);
                AppDatabase.getInstance().pageInfoDao().insertAll(pageInfoList);
                emitter.onComplete();
            }
        }).compose(RxTransformer::applySchedulers);
    }

    @Override
    public Observable<Void> saveBannerDataToDB(final Context context, final List<GuideBannerData> dataList) {
        return Observable.create(new ObservableOnSubscribe<Void>() {
            @Override
            public void subscribe(ObservableEmitter<Void> emitter) {
                // A null list or a null context leaves the cached banners as they were, and the
                // observable completes either way.
                if (dataList != null && context != null) {
                    SharedPreferences.Editor editor = AppHelper.getPreferences(context).edit();
                    editor.putString("banner_data", new Gson().toJson(dataList));
                    editor.apply();
                }
                emitter.onComplete();
            }
        }).compose(RxTransformer::applySchedulers);
    }

    /**
     * Returns true at the first label on the current card's pages that is not among the old card's
     * labels, recording that label with setCurrentLabel. Returns false when either card has no
     * pages or all labels were already known.
     */
    private boolean isNewTaskAdd(GuideData old, GuideData cur) {
        if (old.getPageInfo() == null || old.getPageInfo().size() <= 0 || cur.getPageInfo() == null || cur.getPageInfo().size() <= 0) {
            return false;
        }
        int len = old.getPageInfo().size();
        int curLen = cur.getPageInfo().size();
        List<Integer> guideLabelList = new ArrayList();
        for (int i = 0; i < len; i++) {
            guideLabelList.add(Integer.valueOf(((PageInfo) old.getPageInfo().get(i)).getLabel()));
        }
        for (int j = 0; j < curLen; j++) {
            int label = ((PageInfo) cur.getPageInfo().get(j)).getLabel();
            if (!guideLabelList.contains(Integer.valueOf(label))) {
                cur.setCurrentLabel(label);
                return true;
            }
        }
        return false;
    }

    /**
     * True only when every page label appears in doneList. A null or empty page list or done set
     * gives false.
     */
    private boolean isAllTaskComplete(List<PageInfo> pageInfoList, ArraySet<Integer> doneList) {
        if (pageInfoList == null || pageInfoList.size() <= 0 || doneList == null || doneList.size() <= 0) {
            return false;
        }
        for (int j = 0; j < pageInfoList.size(); j++) {
            if (!doneList.contains(Integer.valueOf(((PageInfo) pageInfoList.get(j)).getLabel()))) {
                return false;
            }
        }
        return true;
    }
}
