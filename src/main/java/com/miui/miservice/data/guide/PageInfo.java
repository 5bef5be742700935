/*
 * Per-page record of a guide card: a page id, a data index and a latest-data label, filled from
 * JSON and parcelable.
 */
package com.miui.miservice.data.guide;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.miui.miservice.common.model.base.BaseData;

/**
 * PageInfo
 * <p>
 * 保存引导页面信息；
 */
public class PageInfo extends BaseData implements Parcelable {

    /**
     * Has no SerializedName annotation, unlike index.
     */
    public int pageId;

    //页面数据ID
    @SerializedName("id")
    public int index;
    //标记每个页面的最新数据
    public int label;

    /**
     * GuideData.getUrls appends this value to the card's base URL to form each page address.
     */
    public int getIndex() {
        return index;
    }

    public int getLabel() {
        return label;
    }

    public int getPageId() {
        return pageId;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setLabel(int label) {
        this.label = label;
    }

    public void setPageId(int pageId) {
        this.pageId = pageId;
    }

    @Override
    public String toString() {
        return "PageInfo{" +
                "pageId=" + pageId +
                ", index=" + index +
                ", label=" + label +
                '}';
    }

    public PageInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Three ints in the order pageId, index, label; the Parcel constructor must read them in
        // that order.
        dest.writeInt(this.pageId);
        dest.writeInt(this.index);
        dest.writeInt(this.label);
    }

    public PageInfo(Parcel in) {
        this.pageId = in.readInt();
        this.index = in.readInt();
        this.label = in.readInt();
    }

    public static final Parcelable.Creator<PageInfo> CREATOR = new PageInfoCreator();

}
