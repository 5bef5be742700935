/*
 * One page of cards plus hasNextPage, which tells the caller whether another page request is worth
 * making; list stays null until assigned.
 */
package com.miui.miservice.data.guide;

import com.miui.miservice.common.model.base.BaseData;

import java.util.List;

/**
 * One page of the topic list.
 */
public class GuideTopicResData extends BaseData {
    public List<GuideData> list;
    public boolean hasNextPage;

    public List<GuideData> getList() {
        return list;
    }

    public boolean isHasNextPage() {
        return hasNextPage;
    }
}
