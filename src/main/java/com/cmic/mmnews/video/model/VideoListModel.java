/*
 * Gson target for one page of a channel's video list fetched by VideoCommonService. It holds the
 * paging counts, the VideoCell entries under list, and three long expiry values. The Javadoc below
 * covers only the first four keys, not expires_in, expires_load or expires_video.
 */
package com.cmic.mmnews.video.model;

import com.cmic.mmnews.common.bean.VideoCell;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class VideoListModel {
    /**
     * 视频列表
     * "total" 总个数
     * "pages" 页码数
     * "pagesize" 每页显示的条数
     * "list" 视频信息列表
     */
    @SerializedName(value = "total")
    public int total;

    @SerializedName(value = "pages")
    public int pages;

    @SerializedName(value = "pagesize")
    public int pagesize;

    @SerializedName(value = "list")
    public List<VideoCell> videoList;

    @SerializedName(value = "expires_in")
    public long expiresIn;

    @SerializedName(value = "expires_load")
    public long expiresLoad;

    @SerializedName(value = "expires_video")
    public long expireVideo;
}
