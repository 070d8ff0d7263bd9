/*
 * Maps one page of news: items from list, plus page count and total item count.
 */
package com.cmic.mmnews.logic.model;

import com.cmic.mmnews.common.bean.NewsInfo;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TopNewsModel {

    @SerializedName("list")
    public List<NewsInfo> list;

    @SerializedName("pages")
    public int pages; //总页数

    @SerializedName("total")
    public int total; //总数
}
