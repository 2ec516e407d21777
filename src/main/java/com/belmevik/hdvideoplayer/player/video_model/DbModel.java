/*
 * Record for a stored video entry that can be passed between Android components as a Parcel. It
 * holds an id, a name, a path, a numeric duration, a duration text, a percentage and a type code.
 * writeToParcel flattens the fields in a fixed order, and the Parcel constructor, reached through
 * CREATOR, reads them back in that same order.
 */
package com.belmevik.hdvideoplayer.player.video_model;

import android.os.Parcel;
import android.os.Parcelable;

public class DbModel implements Parcelable {
    private int id;
    private long duration;
    private String name;
    private int percentage;
    private String video_duration;
    private String video_path;
    private int type;


    /**
     * Android looks up this static field by name to rebuild instances; createFromParcel hands the
     * parcel to the Parcel constructor.
     */
    public static Parcelable.Creator<DbModel> CREATOR = new Parcelable.Creator<DbModel>() {
        @Override
        public DbModel createFromParcel(Parcel parcel) {
            return new DbModel(parcel);
        }

        @Override
        public DbModel[] newArray(int size) {
            return new DbModel[size];
        }
    };

    public DbModel() {
    }

    /**
     * Reads int, long, string, int, string, string, int. Each read must line up with the matching
     * write in writeToParcel, or every later field picks up the wrong bytes.
     */
    public DbModel(Parcel parcel) {
        id = parcel.readInt();
        duration = parcel.readLong();
        name = parcel.readString();
        percentage = parcel.readInt();
        video_duration = parcel.readString();
        video_path = parcel.readString();
        type = parcel.readInt();
    }

    /**
     * Zero means the parcel carries no file descriptors.
     */
    public int describeContents() {
        return 0;
    }

    public long getDuration() {
        return duration;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getPercentage() {
        return percentage;
    }

    public int getType() {
        return type;
    }

    public String getVideo_duration() {
        return video_duration;
    }

    public String getVideo_path() {
        return video_path;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPercentage(int percentage) {
        this.percentage = percentage;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setVideo_duration(String video_duration) {
        this.video_duration = video_duration;
    }

    public void setVideo_path(String video_path) {
        this.video_path = video_path;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(id);
        parcel.writeLong(duration);
        parcel.writeString(name);
        parcel.writeInt(percentage);
        parcel.writeString(video_duration);
        parcel.writeString(video_path);
        parcel.writeInt(type);
    }
}
