package com.cmic.mmnews.logic.model;

import com.cmic.mmnews.common.bean.NewsInfo;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of a news list ("news"): the list, pages and total of the pinned block, plus the page
 * size and the expiry times in seconds that the list screens keep.
 */
public class NewsModel extends TopNewsModel {

    @SerializedName("pagesize")
    public int pageSize;

    @SerializedName("expires_in")
    public long expiresIn;

    @SerializedName("expires_load")
    public long expiresLoad;

    @SerializedName("expires_news")
    public long expiresNews;

    public int getPages() {
        return pages;
    }

    public List<NewsInfo> getList() {
        return list;
    }
}
