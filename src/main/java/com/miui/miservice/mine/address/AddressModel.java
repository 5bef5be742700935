/*
 * Fetches the city list from the network and reshapes it into one flat, letter-sectioned list for
 * an alphabetical index. The request goes through ApiClient with the AddressApi interface, and
 * RxTransformer.handleResult unwraps the response. createIndexForData then puts a header entry
 * before each group's cities, fills each city's pinyin and sort letter, and collects the group
 * headwords as section names.
 */
package com.miui.miservice.mine.address;

import android.text.TextUtils;

import data.bean.IndexData;
import mine.module.AddressApi;
import mine.module.util.PinyinUtil;
import core.service.app.net.ApiClient;
import shared.reactive.compose.transform.RxTransformer;

import com.miui.miservice.data.mine.MineAddressData;
import com.miui.miservice.data.mine.MineCityListData;
import com.miui.miservice.data.mine.MineDistrictInfo;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AddressModel extends AddressContact$Model {

    @Override
    public Observable<IndexData> getAddressData(HashMap<String, String> params) {
        // RxTransformer.handleResult unwraps the response, then the result is turned into sectioned
        // index data.
        return ApiClient.getInstance(4).create(AddressApi.class)
                .request(params)
                .compose(RxTransformer::handleResult)
                .map(mineCityListData -> createIndexForData( mineCityListData));
    }

    /**
     * 把原始数据data创建为带有index的数据
     *
     * @param data 原始数据
     * @return 带有index业务数据
     */
    private IndexData createIndexForData(MineAddressData data) {
        // Null input or a null group list gives an IndexData with nothing filled in here, rather
        // than an error.
        if (data == null || data.list == null) {
            return new IndexData();
        }
        PinyinUtil pinyinUtil = PinyinUtil.INSTANCE;
        IndexData indexData = new IndexData();
        ArrayList<MineDistrictInfo> districtInfoList = new ArrayList<>();
        List<String> headwords = new ArrayList<>();
        for (MineCityListData cityListData : data.list) {
            // Headwords are kept as written, not upper-cased, and only for groups that have one,
            // so sections can be shorter than the number of headers.
            if (!TextUtils.isEmpty(cityListData.py_head)) {
                headwords.add(cityListData.py_head); //添加字母头
            }
            List<MineDistrictInfo> nameList = cityListData.name_list;
            // A group without a headword is listed under an empty letter.
            String letter = TextUtils.isEmpty(cityListData.py_head) ? "" : cityListData.py_head.toUpperCase();
            for (int i = 0; i < nameList.size(); i++) {
                // A header goes in only before a group's first city, so a group with an empty name
                // list adds nothing. Example: group "b" with two cities yields [header B, city1,
                // city2].
                if (i == 0) {
                    MineDistrictInfo header = new MineDistrictInfo();
                    header.index = -1;//设为没有下标，表示section
                    header.sortLetters = letter;
                    header.name = letter;
                    districtInfoList.add(header);
                }
                MineDistrictInfo nameInfo = nameList.get(i);
                // Each city object from the response is changed in place and reused in the output
                // list.
                nameInfo.pinyin = pinyinUtil.toPinyin(nameInfo.name);
                nameInfo.sortLetters = letter;
                districtInfoList.add(nameInfo);//添加城市
            }
        }
        indexData.list = districtInfoList;
        // With no headwords at all, sections is left unset.
        if (headwords.size() > 0) {
            indexData.sections = headwords.toArray(new String[headwords.size()]);
        }
        return indexData;
    }
}
