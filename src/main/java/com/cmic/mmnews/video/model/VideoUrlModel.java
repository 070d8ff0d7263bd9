/*
 * Gson target for a video's play addresses, one string per quality level, filled from
 * VideoUrlService's response; a field stays null when its key is absent.
 */
package com.cmic.mmnews.video.model;

import com.google.gson.annotations.SerializedName;

public class VideoUrlModel {
    /**
     * "playurl_h" 高清视频播放地址
     * "playurl_m" 标清视频播放地址
     * "playurl_l" 流畅视频播放地址
     */
    @SerializedName(value = "playurl_h")
    public String playurlH;

    @SerializedName(value = "playurl_m")
    public String playurlM;

    @SerializedName(value = "playurl_l")
    public String playurlL;
}
