/*
 * Gson model for one page of NewsInfo history, together with the paging counts read from the
 * pagesize, pages and total keys.
 */
package com.cmic.mmnews.common.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HistoryNewsModel {
    @SerializedName(value = "list")
    public List<NewsInfo> list;
    @SerializedName(value = "pagesize")
    public int pageSize;
    @SerializedName(value = "pages")
    public int pages;
    @SerializedName(value = "total")
    public int total;

    public static class HistoryNewsBean {
    }
}
