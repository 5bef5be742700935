/*
 * Parcelable.Creator that rebuilds each GuideResData through its parcel constructor, which must
 * read fields in written order; newArray returns an array of nulls.
 */
package com.miui.miservice.data.guide;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds GuideResData from a parcel.
 */
public class GuideResDataCreator implements Parcelable.Creator<GuideResData> {
    @Override
    public GuideResData createFromParcel(Parcel in) {
        return new GuideResData(in);
    }

    @Override
    public GuideResData[] newArray(int size) {
        return new GuideResData[size];
    }
}
