/*
 * Describes a guide with cover texts, links, a gesture flag and a list of page ids, and turns
 * those ids into the page URLs to open. getPageData walks otaPageIdList in order and, for each id,
 * asks getExternalData for a matching UpdateExternalData. A non-empty external link wins;
 * otherwise url plus the id is used. The object is Parcelable, so writeToParcel and the Parcel
 * constructor must keep the same field order.
 */
package com.miui.miservice.data.update;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.miui.miservice.common.model.base.BaseData;
import core.service.common.update.parcel.UpdateGuideCreator;

import java.util.ArrayList;
import java.util.List;

public class UpdateGuideData extends BaseData implements Parcelable {

    public String title;
    /*
     * 应用市场下载链接
     */
    public String appShopLink;
    /*
     * 封面地址
     */
    public String coverImage;
    /*
     * 封面标题
     */
    public String coverTitle;
    /**
     * 封面副标题
     */
    public String coverSubTitle;
    /**
     * 指引的了解更多Link
     */
    public String knowMoreLink;

    /**
     * 是否允许手势，"1" 表示允许，其他值表示不允许
     */
    public String allowGesture;

    /**
     * 引导页url前缀
     */
    public String url;

    /**
     * ota页id列表
     */
    public List<Integer> otaPageIdList;

    /**
     * 各页的独立外链，按id与otaPageIdList匹配
     */
    public List<UpdateExternalData> externalLinkList;

    public UpdateGuideData() {
    }

    /**
     * Only the exact string "1" allows gestures; null, empty or any other value returns false.
     */
    public boolean allowGesture() {
        return TextUtils.equals(allowGesture, "1");
    }

    /**
     * 根据ota页的id查找对应的独立外链，若没有，返回 null
     */
    public UpdateExternalData getExternalData(int id) {
        // Linear scan that returns the first id match, so later entries with a duplicate id are
        // never reached.
        if (externalLinkList != null && !externalLinkList.isEmpty()) {
            for (UpdateExternalData data : externalLinkList) {
                if (data.getId() == id) {
                    return data;
                }
            }
        }
        return null;
    }

    /**
     * 根据 otaPageIdList 进行拼接跳转url，若无独立外链，跳转 url + otaPageId，若有，跳转 独立链接。
     */
    public List<String> getPageData() {
        // The output keeps the order of otaPageIdList. For example, ids [3, 7] with url "p/" and
        // an external link only for 7 give ["p/3", that link].
        List<String> dataList = new ArrayList<>();
        // Nothing is added unless url is non-empty and there is at least one id; in that case the
        // result is an empty list, never null.
        if (!TextUtils.isEmpty(url) && otaPageIdList != null && otaPageIdList.size() > 0) {
            int len = otaPageIdList.size();
            for (int i = 0; i < len; i++) {
                UpdateExternalData externalData = getExternalData(otaPageIdList.get(i));
                // An entry that exists but has an empty link still falls back to url plus id.
                if (externalData != null && !TextUtils.isEmpty(externalData.getExternalLink())) {
                    dataList.add(externalData.getExternalLink());
                } else {
                    // No separator is added: url "p" and id 7 give "p7", so url must already end
                    // with any separator that is wanted.
                    String data = url + String.valueOf(otaPageIdList.get(i));
                    dataList.add(data);
                }
            }
        }
        return dataList;
    }

    /**
     * True for any non-empty appShopLink; the text itself is not checked.
     */
    public boolean hasShopLink() {
        return !TextUtils.isEmpty(appShopLink);
    }

    public boolean hasMoreLink() {
        return !TextUtils.isEmpty(knowMoreLink);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAppShopLink() {
        return appShopLink;
    }

    public void setAppShopLink(String appShopLink) {
        this.appShopLink = appShopLink;
    }

    public String getCoverTitle() {
        return coverTitle;
    }

    public void setCoverTitle(String coverTitle) {
        this.coverTitle = coverTitle;
    }

    public String getCoverImage() {
        return coverImage;
    }

    public void setCoverImage(String coverImage) {
        this.coverImage = coverImage;
    }

    public String getCoverSubTitle() {
        return coverSubTitle;
    }

    public void setCoverSubTitle(String coverSubTitle) {
        this.coverSubTitle = coverSubTitle;
    }

    public String getKnowMoreLink() {
        return knowMoreLink;
    }

    public void setKnowMoreLink(String knowMoreLink) {
        this.knowMoreLink = knowMoreLink;
    }

    public String getAllowGesture() {
        return allowGesture;
    }

    public void setAllowGesture(String allowGesture) {
        this.allowGesture = allowGesture;
    }

    /**
     * Returns the stored reference, so changes made through it also change what getPageData
     * builds.
     */
    public List<Integer> getOtaPageIdList() {
        return otaPageIdList;
    }

    public void setOtaPageIdList(List<Integer> otaPageIdList) {
        this.otaPageIdList = otaPageIdList;
    }

    public List<UpdateExternalData> getExternalLinkList() {
        return externalLinkList;
    }

    public void setExternalLinkList(List<UpdateExternalData> externalLinkList) {
        this.externalLinkList = externalLinkList;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        return "UpdateGuideData{" +
                "title='" + title + '\'' +
                ", appShopLink='" + appShopLink + '\'' +
                ", coverImage='" + coverImage + '\'' +
                ", coverTitle='" + coverTitle + '\'' +
                ", coverSubTitle='" + coverSubTitle + '\'' +
                ", knowMoreLink='" + knowMoreLink + '\'' +
                ", allowGesture='" + allowGesture + '\'' +
                ", url='" + url + '\'' +
                ", otaPageIdList=" + otaPageIdList +
                ", externalLinkList=" + externalLinkList +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The field order here must match the Parcel constructor exactly: eight strings, then the id
     * list, then the typed external list.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(title);
        parcel.writeString(appShopLink);
        parcel.writeString(coverImage);
        parcel.writeString(coverTitle);
        parcel.writeString(coverSubTitle);
        parcel.writeString(knowMoreLink);
        parcel.writeString(allowGesture);
        parcel.writeString(url);
        // writeList tags each Integer with its type, which readList later decodes using the
        // Integer class loader.
        parcel.writeList(otaPageIdList);
        // Each element is flattened by UpdateExternalData.writeToParcel.
        parcel.writeTypedList(externalLinkList);
    }

    /**
     * Android looks up this static CREATOR field to rebuild instances from a Parcel.
     */
    public static final Parcelable.Creator<UpdateGuideData> CREATOR = new UpdateGuideCreator();

    public UpdateGuideData(Parcel parcel) {
        title = parcel.readString();
        appShopLink = parcel.readString();
        coverImage = parcel.readString();
        coverTitle = parcel.readString();
        coverSubTitle = parcel.readString();
        knowMoreLink = parcel.readString();
        allowGesture = parcel.readString();
        url = parcel.readString();
        // Created before reading so that readList has a list to fill; after this constructor,
        // otaPageIdList is never null.
        otaPageIdList = new ArrayList<>();
        parcel.readList(otaPageIdList, Integer.class.getClassLoader());
        // Rebuilt through UpdateExternalData.CREATOR, so the parcel layouts of both classes must
        // stay in step.
        externalLinkList = parcel.createTypedArrayList(UpdateExternalData.CREATOR);
    }
}
