package com.cmic.mmnews.hot.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A news channel (tab) as served by /news/type and kept in prefs: type -1 is the recommended mix,
 * -2 the hot list, -100 a channel the user created; status 0 marks a fixed channel; a channel with
 * a url is shown as a web page.
 */
public class NewsChannel implements Parcelable {

    @SerializedName("name")
    private String name;

    @SerializedName("type")
    private int type;

    @SerializedName("status")
    private int status;

    @SerializedName("url")
    private String url;

    /**
     * Set by the channel editor for channels first seen less than five days ago.
     */
    public boolean isNew;

    public NewsChannel() {
    }

    protected NewsChannel(Parcel in) {
        name = in.readString();
        type = in.readInt();
        status = in.readInt();
        url = in.readString();
        isNew = in.readByte() != 0;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getUrl() {
        return url;
    }

    public NewsChannel cloneNewsChannel() {
        NewsChannel channel = new NewsChannel();
        channel.name = name;
        channel.type = type;
        channel.status = status;
        channel.url = url;
        channel.isNew = isNew;
        return channel;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeInt(type);
        dest.writeInt(status);
        dest.writeString(url);
        dest.writeByte((byte) (isNew ? 1 : 0));
    }

    public static final Creator<NewsChannel> CREATOR = new Creator<NewsChannel>() {
        @Override
        public NewsChannel createFromParcel(Parcel in) {
            return new NewsChannel(in);
        }

        @Override
        public NewsChannel[] newArray(int size) {
            return new NewsChannel[size];
        }
    };
}
