/*
 * Gson target for the channel list response: a nested type object holding a total count and the
 * VideoChannel entries.
 */
package com.cmic.mmnews.video.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class VideoChannelModel {
    @SerializedName( value = "type")
    public VideoType type;

    public static class VideoType {
        @SerializedName( value = "total")
        public int total;

        @SerializedName( value = "list")
        public List<VideoChannel> list;
    }

}
