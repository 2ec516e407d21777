/*
 * Parcelable pair of a file path and a downloaded flag. It is built from both values or rebuilt
 * from a Parcel through CREATOR.
 */
package com.belmevik.hdvideoplayer.player.video_model;

import android.os.Parcel;
import android.os.Parcelable;

public class WhatsappModel implements Parcelable {
    public static final Creator<WhatsappModel> CREATOR = new Creator<WhatsappModel>() {
        @Override
        public WhatsappModel createFromParcel(Parcel parcel) {
            return new WhatsappModel(parcel);
        }

        @Override
        public WhatsappModel[] newArray(int size) {
            return new WhatsappModel[size];
        }
    };
    private String path;
    private boolean isDownload;

    protected WhatsappModel(Parcel parcel) {
        this.path = parcel.readString();
        // The flag travels as the int written by writeToParcel: 1 reads as true, and any other
        // value, such as 0, reads as false.
        this.isDownload = parcel.readInt() == 1;
    }

    public WhatsappModel(String path, boolean isDownloaded) {
        this.path = path;
        this.isDownload = isDownloaded;
    }

    public int describeContents() {
        return 0;
    }

    public String getPath() {
        return this.path;
    }

    public boolean isDownloaded() {
        return this.isDownload;
    }

    public void setDownload(boolean isDownloaded) {
        this.isDownload = isDownloaded;
    }

    public void setPath(String path) {
        this.path = path;
    }


    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.path);
        // Writes the path before the flag, the same order in which the Parcel constructor reads
        // them.
        parcel.writeInt(this.isDownload ? 1 : 0);
    }
}
