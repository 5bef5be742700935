/*
 * The UpdateExternalData parcel constructor does all the reading, so the field order is set there;
 * newArray only allocates an empty array of the size asked.
 */
package core.service.common.update.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.miui.miservice.data.update.UpdateExternalData;

/**
 * Rebuilds UpdateExternalData from a parcel.
 */
public class UpdateExternalCreator implements Parcelable.Creator<UpdateExternalData> {
    @Override
    public UpdateExternalData createFromParcel(Parcel in) {
        return new UpdateExternalData(in);
    }

    @Override
    public UpdateExternalData[] newArray(int size) {
        return new UpdateExternalData[size];
    }
}
