/*
 * The UpdateGuideData parcel constructor reads the fields, and newArray returns an array of nulls
 * of the requested size.
 */
package core.service.common.update.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.miui.miservice.data.update.UpdateGuideData;

/**
 * Rebuilds UpdateGuideData from a parcel.
 */
public class UpdateGuideCreator implements Parcelable.Creator<UpdateGuideData> {
    @Override
    public UpdateGuideData createFromParcel(Parcel in) {
        return new UpdateGuideData(in);
    }

    @Override
    public UpdateGuideData[] newArray(int size) {
        return new UpdateGuideData[size];
    }
}
