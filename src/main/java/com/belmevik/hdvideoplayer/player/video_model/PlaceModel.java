/*
 * Parcelable record for one media item tagged with a place. It holds a media id, a type code, the
 * taken time as milliseconds and as text, a bucket id, a parent and a path, plus area, city, state
 * and country strings. It can be built empty and filled by setters, built in one call with all
 * eleven values, or rebuilt from a Parcel through CREATOR. writeToParcel and the Parcel
 * constructor share a fixed field order, so the two must change together.
 */
package com.belmevik.hdvideoplayer.player.video_model;

import android.os.Parcel;
import android.os.Parcelable;

public class PlaceModel implements Parcelable {
    /**
     * Android finds this static CREATOR by name when unparcelling. It delegates to the protected
     * Parcel constructor, so code outside the class rebuilds instances only through it.
     */
    public static final Creator<PlaceModel> CREATOR = new Creator<PlaceModel>() {
        public PlaceModel createFromParcel(Parcel parcel) {
            return new PlaceModel(parcel);
        }

        public PlaceModel[] newArray(int size) {
            return new PlaceModel[size];
        }
    };
    /**
     * The four place fields are public, so they can be set directly as well as through their
     * setters.
     */
    public String area;
    public String city;
    public String country;
    public String state;
    private String dMediaBucketId;
    private int dMediaId;
    private String dMediaParent;
    private String dMediaPath;
    private long dMediaTakenMilli;
    private String dMediaTakenTime;
    private int dMediaType;

    public PlaceModel() {
    }

    /**
     * The argument order differs from the parcel order: id and type come first here, whereas the
     * parcel starts with the bucket id.
     */
    public PlaceModel(int dMediaId, int dMediaType, long dMediaTakenMilli, String dMediaTakenTime, String dMediaBucketId, String dMediaParent, String dMediaPath, String area, String city, String state, String country) {
        this.dMediaId = dMediaId;
        this.dMediaType = dMediaType;
        this.dMediaTakenMilli = dMediaTakenMilli;
        this.dMediaTakenTime = dMediaTakenTime;
        this.dMediaBucketId = dMediaBucketId;
        this.dMediaParent = dMediaParent;
        this.dMediaPath = dMediaPath;
        this.area = area;
        this.city = city;
        this.state = state;
        this.country = country;
    }

    /**
     * Reads string, int, string, string, long, string, int, then four strings, matching
     * writeToParcel one for one. A new field must be added at the same position in both methods.
     */
    protected PlaceModel(Parcel parcel) {
        this.dMediaBucketId = parcel.readString();
        this.dMediaId = parcel.readInt();
        this.dMediaParent = parcel.readString();
        this.dMediaPath = parcel.readString();
        this.dMediaTakenMilli = parcel.readLong();
        this.dMediaTakenTime = parcel.readString();
        this.dMediaType = parcel.readInt();
        this.area = parcel.readString();
        this.city = parcel.readString();
        this.state = parcel.readString();
        this.country = parcel.readString();
    }

    /**
     * Returns zero because no file descriptors are written.
     */
    public int describeContents() {
        return 0;
    }

    public String getArea() {
        return this.area;
    }

    public String getCity() {
        return this.city;
    }

    public String getCountry() {
        return this.country;
    }

    public String getMediaBucketId() {
        return this.dMediaBucketId;
    }

    public int getMediaId() {
        return this.dMediaId;
    }

    public String getMediaParent() {
        return this.dMediaParent;
    }

    public String getMediaPath() {
        return this.dMediaPath;
    }

    public long getMediaTakenMilli() {
        return this.dMediaTakenMilli;
    }

    public String getMediaTakenTime() {
        return this.dMediaTakenTime;
    }

    public int getMediaType() {
        return this.dMediaType;
    }

    public String getState() {
        return this.state;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setMediaBucketId(String dMediaBucketId) {
        this.dMediaBucketId = dMediaBucketId;
    }

    public void setMediaId(int dMediaId) {
        this.dMediaId = dMediaId;
    }

    public void setMediaParent(String dMediaParent) {
        this.dMediaParent = dMediaParent;
    }

    public void setMediaPath(String dMediaPath) {
        this.dMediaPath = dMediaPath;
    }

    public void setMediaTakenMilli(long dMediaTakenMilli) {
        this.dMediaTakenMilli = dMediaTakenMilli;
    }

    public void setMediaTakenTime(String dMediaTakenTime) {
        this.dMediaTakenTime = dMediaTakenTime;
    }

    public void setMediaType(int dMediaType) {
        this.dMediaType = dMediaType;
    }

    public void setState(String state) {
        this.state = state;
    }

    /**
     * Shows only the media id, parent and path, with each string wrapped in single quotes. The
     * taken times, type, bucket and place fields are left out.
     */
    public String toString() {
        return "CustomMedia{dMediaId=" + this.dMediaId + ", dMediaParent='" + this.dMediaParent + '\'' + ", dMediaPath='" + this.dMediaPath + '\'' + '}';
    }

    /**
     * Writes the bucket id first and the country last. An item rebuilt by the Parcel constructor
     * ends up with the same field values.
     */
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.dMediaBucketId);
        parcel.writeInt(this.dMediaId);
        parcel.writeString(this.dMediaParent);
        parcel.writeString(this.dMediaPath);
        parcel.writeLong(this.dMediaTakenMilli);
        parcel.writeString(this.dMediaTakenTime);
        parcel.writeInt(this.dMediaType);
        parcel.writeString(this.area);
        parcel.writeString(this.city);
        parcel.writeString(this.state);
        parcel.writeString(this.country);
    }
}
