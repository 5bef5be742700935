/*
 * Parcelable.Creator that rebuilds each PageInfo through its parcel constructor, which must read
 * fields in written order; newArray returns an array of nulls.
 */
package com.miui.miservice.data.guide;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds PageInfo from a parcel.
 */
public class PageInfoCreator implements Parcelable.Creator<PageInfo> {
    @Override
    public PageInfo createFromParcel(Parcel in) {
        return new PageInfo(in);
    }

    @Override
    public PageInfo[] newArray(int size) {
        return new PageInfo[size];
    }
}
