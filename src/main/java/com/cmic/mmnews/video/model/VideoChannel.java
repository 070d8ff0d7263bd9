/*
 * Describes a video channel as a numeric type plus a name, and lets Android pass it between
 * components through a Parcel.
 */
package com.cmic.mmnews.video.model;

import android.os.Parcel;
import android.os.Parcelable;

public class VideoChannel implements Parcelable{

    public int type;
    public String name;

    public VideoChannel(int type, String name) {
        this.type = type;
        this.name = name;
    }

    /**
     * Reads the fields in the same order writeToParcel writes them, int then string; changing the
     * order on only one side would misread the parcel.
     */
    protected VideoChannel(Parcel in) {
        type = in.readInt();
        name = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeString(name);
    }

    /**
     * The Parcelable contract requires this field; the framework calls it to rebuild single
     * instances and arrays when unparceling.
     */
    public static final Creator<VideoChannel> CREATOR = new Creator<VideoChannel>() {
        @Override
        public VideoChannel createFromParcel(Parcel in) {
            return new VideoChannel(in);
        }

        @Override
        public VideoChannel[] newArray(int size) {
            return new VideoChannel[size];
        }
    };
}
