/*
 * Gson model of one video entry in a feed: its ids, titles, source, cover image, play URL, play
 * count, duration and free-traffic flag. type, columnType and isNormalVideo have no
 * @SerializedName, so Gson matches them only by their field names.
 */
package com.cmic.mmnews.common.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 视频
 */

public class VideoCell {

    @SerializedName("id")
    public int id;

    public int type;

    public int columnType;


    @SerializedName("stitle")
    public String stitle; // 短标题

    @SerializedName("title")
    public String title;

    @SerializedName("source")
    public String source;

    @SerializedName("main")
    public String main;

    /**
     * An int here, while NewsInfo reads the same dateline key as a long.
     */
    @SerializedName("dateline")
    public int dateline;

    @SerializedName("tagname")
    public String ordinTag; // 自频道标签

    @SerializedName("sourceurl")
    public String sourceUrl;

    @SerializedName("imgurl")
    public String imgurl;

    // 视频播放地址
    @SerializedName("playurl")
    public String playurl;

    @SerializedName("playnums")
    public int playNum;  //播放次数


    @SerializedName("playtimes")
    public int playTime; // 时长

    @SerializedName("is_free")
    public int isFree;

    /**
     * Set on cells of the video feed.
     */
    public boolean isNormalVideo;

}
