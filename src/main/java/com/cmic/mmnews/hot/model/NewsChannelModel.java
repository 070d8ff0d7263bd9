/*
 * Gson target with two NewsChannelInfo blocks. The key type fills the private newsChannelInfo,
 * reached through its getter and setter, and the key typedefault fills the public
 * recomChannelInfo.
 */
package com.cmic.mmnews.hot.model;

import com.google.gson.annotations.SerializedName;

public class NewsChannelModel{

    /**
     * type	object	频道模型
     * typedefault	object	默认频道
     */
    @SerializedName(value = "type")
    private NewsChannelInfo newsChannelInfo;

    @SerializedName(value = "typedefault")
    public NewsChannelInfo recomChannelInfo;

    public NewsChannelInfo getNewsChannelInfo() {
        return newsChannelInfo;
    }

    public void setNewsChannelInfo(NewsChannelInfo newsChannelInfo) {
        this.newsChannelInfo = newsChannelInfo;
    }
}
