/*
 * Gson model of a video with its play data, like state and free-traffic label settings: whether
 * the free tip or the open tip shows, the label text, the show interval and the link opened from
 * the tip. toVideoFreeString prints only those label fields.
 */
package com.cmic.mmnews.common.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 视频实体类
 *
 */
public class VideoCellInfo {

    @SerializedName("id")
    public int id;

    @SerializedName("dateline")
    public int dateline;

    @SerializedName("islike")
    public int islike;

    @SerializedName("playtimes")
    public int playTime;

    @SerializedName("title")
    public String title;

    @SerializedName("main")
    public String main;

    @SerializedName("stitle")
    public String stitle;

    @SerializedName("comment")
    public int comment;

    @SerializedName("imgurl")
    public String imgurl;

    @SerializedName("like")
    public int like;

    @SerializedName("playurl")
    public String playurl;

    @SerializedName("playnums")
    public int playNum;

    // 免流相关字段

    //  是否显示免流标签
    @SerializedName("is_show_free_tips")
    public int isShowFreeTip;


    //  是否显示开通标签
    @SerializedName("is_show_open_tips")
    public int isShowOpenTip;

    /**
     * 免流标签说明
     */
    @SerializedName("free_ad_text")
    public String adText;


    /**
     * 间隔的时间
     */
    @SerializedName("free_ad_show_hours")
    public double timeInterval;

    /**
     * 点击标签跳转的地址
     */
    @SerializedName("open_tips_url")
    public String openTipUrl;

    public int type;

    /**
     * Leaves out the id, titles and play data; null strings print as "null".
     */
    public String toVideoFreeString() {
        return "timeInterval=" + timeInterval
                + " adText=" + adText
                + " isShowFreeTip=" + isShowFreeTip
                + " isShowOpenTip=" + isShowOpenTip
                + " openTipUrl=" + openTipUrl;
    }

}
