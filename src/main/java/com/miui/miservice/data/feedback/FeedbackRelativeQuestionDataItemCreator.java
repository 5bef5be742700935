/*
 * Parcelable.Creator that rebuilds each FeedbackRelativeQuestionDataItem through its parcel
 * constructor, which must read fields in the order they were written; newArray returns an array of
 * nulls.
 */
package com.miui.miservice.data.feedback;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds FeedbackRelativeQuestionDataItem from a parcel.
 */
public class FeedbackRelativeQuestionDataItemCreator implements Parcelable.Creator<FeedbackRelativeQuestionDataItem> {
    @Override
    public FeedbackRelativeQuestionDataItem createFromParcel(Parcel in) {
        return new FeedbackRelativeQuestionDataItem(in);
    }

    @Override
    public FeedbackRelativeQuestionDataItem[] newArray(int size) {
        return new FeedbackRelativeQuestionDataItem[size];
    }
}
