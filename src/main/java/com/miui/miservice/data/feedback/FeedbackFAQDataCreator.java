/*
 * Parcelable.Creator that rebuilds each FeedbackFAQData through its parcel constructor, which must
 * read fields in the order they were written; newArray returns an array of nulls.
 */
package com.miui.miservice.data.feedback;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds FeedbackFAQData from a parcel.
 */
public class FeedbackFAQDataCreator implements Parcelable.Creator<FeedbackFAQData> {
    @Override
    public FeedbackFAQData createFromParcel(Parcel in) {
        return new FeedbackFAQData(in);
    }

    @Override
    public FeedbackFAQData[] newArray(int size) {
        return new FeedbackFAQData[size];
    }
}
