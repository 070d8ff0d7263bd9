package com.cmic.mmnews.hot.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A channel list of /news/type ("type" or "typedefault"): its channels.
 */
public class NewsChannelInfo {

    @SerializedName("list")
    private List<NewsChannel> newsChannel;

    public List<NewsChannel> getNewsChannel() {
        return newsChannel;
    }
}
