/*
 * Guide response payload: the list of guide cards and the list of navigation-page banners, each
 * parcelled as a typed list.
 */
package com.miui.miservice.data.guide;

import android.os.Parcel;
import android.os.Parcelable;

import com.miui.miservice.common.model.base.BaseData;

import java.util.List;

public class GuideResData extends BaseData implements Parcelable {
    public List<GuideData> cardList;   //引导页列表
    public List<GuideBannerData> bannerList;   //导航页的banner列表

    public List<GuideBannerData> getBannerList() {
        return bannerList;
    }

    public List<GuideData> getCardList() {
        return cardList;
    }

    public void setBannerList(List<GuideBannerData> bannerList) {
        this.bannerList = bannerList;
    }

    public void setCardList(List<GuideData> cardList) {
        this.cardList = cardList;
    }

    public GuideResData() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // cardList is written before bannerList and the constructor reads them in the same order,
        // since nothing else tells the two lists apart.
        dest.writeTypedList(this.cardList);
        dest.writeTypedList(this.bannerList);
    }

    public GuideResData(Parcel in) {
        // Each list is rebuilt through its element's CREATOR; a list written as null comes back
        // null.
        this.cardList = in.createTypedArrayList(GuideData.CREATOR);
        this.bannerList = in.createTypedArrayList(GuideBannerData.CREATOR);
    }

    public static final Parcelable.Creator<GuideResData> CREATOR = new GuideResDataCreator();

}
