/*
 * Holds an id paired with an external link and can be passed between Android components as a
 * Parcelable. UpdateGuideData looks entries up by this id.
 */
package com.miui.miservice.data.update;

import android.os.Parcel;
import android.os.Parcelable;

import com.miui.miservice.common.model.base.BaseData;
import core.service.common.update.parcel.UpdateExternalCreator;

public class UpdateExternalData extends BaseData implements Parcelable {

    public int id;
    public String externalLink;

    public UpdateExternalData() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getExternalLink() {
        return externalLink;
    }

    public void setExternalLink(String externalLink) {
        this.externalLink = externalLink;
    }

    @Override
    public String toString() {
        return "UpdateExternalData{" +
                "id=" + id +
                ", externalLink='" + externalLink + '\'' +
                '}';
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes id and then externalLink. The Parcel constructor must read them back in this same
     * order, or the values shift.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(id);
        parcel.writeString(externalLink);
    }

    /**
     * Android looks up this static CREATOR field to rebuild instances from a Parcel.
     */
    public static final Parcelable.Creator<UpdateExternalData> CREATOR = new UpdateExternalCreator();

    public UpdateExternalData(Parcel parcel) {
        id = parcel.readInt();
        externalLink = parcel.readString();
    }
}
