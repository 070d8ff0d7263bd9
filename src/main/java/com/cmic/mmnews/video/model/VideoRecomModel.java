/*
 * Gson target for one page of recommended videos returned by VideoListService, holding the paging
 * counts and VideoCellInfo entries; unlike VideoListModel it carries no expiry values.
 */
package com.cmic.mmnews.video.model;

import com.cmic.mmnews.common.bean.VideoCellInfo;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class VideoRecomModel {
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
    public List<VideoCellInfo> videoList;
}
