/*
 * Banner entry for the navigation page: an id, an image address, a navigation target and a
 * description, filled from JSON and passable as a Parcel.
 */
package com.miui.miservice.data.guide;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.miui.miservice.common.model.base.BaseData;

public class GuideBannerData extends BaseData implements Parcelable {
    public int id;
    /**
     * Gson fills this from the JSON key image, not from imgUrl, so renaming the field leaves the
     * mapping intact.
     */
    @SerializedName("image")
    public String imgUrl;
    /**
     * Read from the JSON key link.
     */
    @SerializedName("link")
    public String navigationUrl;
    public String description;

    public int getId() {
        return id;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getNavigationUrl() {
        return navigationUrl;
    }

    public String getDescription() {
        return description;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setNavigationUrl(String navigationUrl) {
        this.navigationUrl = navigationUrl;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public String toString() {
        // Renders every field and quotes the strings; a null string prints as null inside the
        // quotes.
        return "GuideBannerData{" +
                "id=" + id +
                ", imgUrl='" + imgUrl + '\'' +
                ", navigationUrl='" + navigationUrl + '\'' +
                ", description='" + description + '\'' +
                '}';
    }

    public GuideBannerData() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order id, imgUrl, navigationUrl, description must match the Parcel constructor, or
        // the strings silently land in the wrong fields.
        dest.writeInt(this.id);
        dest.writeString(this.imgUrl);
        dest.writeString(this.navigationUrl);
        dest.writeString(this.description);
    }

    public GuideBannerData(Parcel in) {
        // Reads in exactly the order that writeToParcel wrote.
        this.id = in.readInt();
        this.imgUrl = in.readString();
        this.navigationUrl = in.readString();
        this.description = in.readString();
    }

    public static final Parcelable.Creator<GuideBannerData> CREATOR = new GuideBannerDataCreator();

}
