/*
 * One guide card with its title, icon, base URL and list of pages, plus local reading state: the
 * last label read and an update flag. getUrls builds one address per page by appending each
 * PageInfo index to the base URL. The card is filled from JSON, where the pages come from
 * pageInfoList. It can be passed as a Parcel that also carries the local state.
 */
package com.miui.miservice.data.guide;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.miui.miservice.common.model.base.BaseData;

import java.util.ArrayList;
import java.util.List;

public class GuideData extends BaseData implements Parcelable {
    public int id;
    public int pageCount;
    public String description;
    public int rank;
    public String title;
    public String url;
    public String icon;
    /**
     * The JSON key is pageInfoList; the field name pageInfo alone would not match it.
     */
    @SerializedName("pageInfoList")
    public List<PageInfo> pageInfo;

    /**
     * Starts at -1 until setCurrentLabel records a label.
     */
    public int currentLabel = -1;  //当前引导卡页面已读取到的label

    public boolean isNew = false;  //当前引导卡是否有更新

    public int getId() {
        return id;
    }

    public int getPageCount() {
        return pageCount;
    }

    public String getDescription() {
        return description;
    }

    public int getRank() {
        return rank;
    }

    public String getTitle() {
        return title;
    }

    public String getIcon() {
        return icon;
    }

    public String getUrl() {
        return url;
    }

    public List<PageInfo> getPageInfo() {
        return pageInfo;
    }

    public int getCurrentLabel() {
        return currentLabel;
    }

    public boolean isNew() {
        return isNew;
    }

    public ArrayList<String> getUrls() {
        ArrayList<String> urls = new ArrayList<>();
        // Returns an empty list, never null, when url is null or empty or when there are no pages.
        if (!TextUtils.isEmpty(url) && (pageInfo != null) && (pageInfo.size() > 0)) {
            int size = pageInfo.size();
            for (int i = 0; i < size; i++) {
                // Plain concatenation with no separator: a url of "guide/" with page indexes 3 and
                // 7 gives "guide/3" and "guide/7", in list order.
                String urlTemp = new StringBuilder(url)
                        .append(pageInfo.get(i).getIndex())
                        .toString();
                urls.add(urlTemp);
            }
        }
        return urls;

    }

    public void setId(int id) {
        this.id = id;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setPageInfo(List<PageInfo> pageInfo) {
        this.pageInfo = pageInfo;
    }

    public void setCurrentLabel(int currentLabel) {
        this.currentLabel = currentLabel;
    }

    public void setNew(boolean aNew) {
        isNew = aNew;
    }

    @Override
    public String toString() {
        return "GuideData{" +
                "id=" + id +
                ", pageCount=" + pageCount +
                ", description='" + description + '\'' +
                ", rank=" + rank +
                ", title='" + title + '\'' +
                ", url='" + url + '\'' +
                ", icon='" + icon + '\'' +
                ", currentLabel=" + currentLabel +
                ", pageInfo=" + pageInfo +
                ", isNew=" + isNew +
                '}';
    }

    public GuideData() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the Parcel constructor exactly; currentLabel and isNew travel
        // too, so the local reading state survives the trip.
        dest.writeInt(this.id);
        dest.writeInt(this.pageCount);
        dest.writeString(this.description);
        dest.writeInt(this.rank);
        dest.writeString(this.title);
        dest.writeString(this.url);
        dest.writeString(this.icon);
        dest.writeInt(this.currentLabel);
        // writeList records each PageInfo along with its class name, which readList needs
        // PageInfo's class loader to resolve.
        dest.writeList(this.pageInfo);
        // isNew is stored as one byte, 1 or 0, and is read back as true for any nonzero byte.
        dest.writeByte(this.isNew ? (byte) 1 : (byte) 0);
    }

    public GuideData(Parcel in) {
        this.id = in.readInt();
        this.pageCount = in.readInt();
        this.description = in.readString();
        this.rank = in.readInt();
        this.title = in.readString();
        this.url = in.readString();
        this.icon = in.readString();
        this.currentLabel = in.readInt();
        // The list is created before readList fills it, so pageInfo is never null after
        // unparcelling; a list written as null comes back empty.
        this.pageInfo = new ArrayList<PageInfo>();
        in.readList(this.pageInfo, PageInfo.class.getClassLoader());
        this.isNew = in.readByte() != 0;
    }

    public static final Parcelable.Creator<GuideData> CREATOR = new GuideDataCreator();

}
