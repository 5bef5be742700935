/*
 * Parcelable.Creator that rebuilds each GuideBannerData through its parcel constructor, which must
 * read fields in written order; newArray returns an array of nulls.
 */
package com.miui.miservice.data.guide;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds GuideBannerData from a parcel.
 */
public class GuideBannerDataCreator implements Parcelable.Creator<GuideBannerData> {
    @Override
    public GuideBannerData createFromParcel(Parcel in) {
        return new GuideBannerData(in);
    }

    @Override
    public GuideBannerData[] newArray(int size) {
        return new GuideBannerData[size];
    }
}
