/*
 * Parcelable.Creator that rebuilds each GuideData through its parcel constructor, which must read
 * fields in written order; newArray returns an array of nulls.
 */
package com.miui.miservice.data.guide;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds GuideData from a parcel.
 */
public class GuideDataCreator implements Parcelable.Creator<GuideData> {
    @Override
    public GuideData createFromParcel(Parcel in) {
        return new GuideData(in);
    }

    @Override
    public GuideData[] newArray(int size) {
        return new GuideData[size];
    }
}
