/*
 * One FAQ entry with its answer, source URL, language and related questions, which can be passed
 * between components as a Parcel.
 */
package com.miui.miservice.data.feedback;

import android.os.Parcel;
import android.os.Parcelable;

import com.miui.miservice.common.model.base.BaseData;

import java.util.List;

public class FeedbackFAQData extends BaseData implements Parcelable {
    public static final String TEXT_TYPE = "text";
    public static final String URL_TYPE = "url";
    public static final Parcelable.Creator<FeedbackFAQData> CREATOR = new FeedbackFAQDataCreator();

    public String answerType;  //"url" and "text"
    public String question;
    /**
     * Typed as Object so one field can carry either answer form that answerType names; its value
     * must be a type that Parcel.writeValue accepts.
     */
    public Object answer;
    public String url;
    public String language;
    public List<FeedbackRelativeQuestionDataItem> relativeQuestions;

    public FeedbackFAQData() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order must match the Parcel constructor exactly, since the parcel stores values
        // without names.
        dest.writeString(this.answerType);
        dest.writeString(this.question);
        dest.writeValue(this.answer);
        dest.writeString(this.url);
        dest.writeString(this.language);
        dest.writeTypedList(relativeQuestions);
    }

    public FeedbackFAQData(Parcel in) {
        this.answerType = in.readString();
        this.question = in.readString();
        this.answer = in.readValue(ClassLoader.getSystemClassLoader());
        this.url = in.readString();
        this.language = in.readString();
        // A null list written by writeTypedList comes back null, not empty.
        this.relativeQuestions = in.createTypedArrayList(FeedbackRelativeQuestionDataItem.CREATOR);
    }
}
