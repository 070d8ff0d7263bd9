/*
 * Gson-mapped page of recommended news, with paging counts and the items of the page.
 */
package com.cmic.mmnews.logic.model;

import com.cmic.mmnews.common.bean.NewsInfo;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NewsDetailRecommendModel {

    @SerializedName(value = "total")
    public int total;
    @SerializedName(value = "pages")
    public int pages;
    @SerializedName(value = "pagesize")
    public int pagesize;
    @SerializedName(value = "isfixed")
    public int isFixed;
    @SerializedName(value = "fixedNum")
    public int fixedNum;
    /**
     * Gson builds each element from the declared type NewsInfo, so items in this list are NewsInfo
     * instances, not ListBean.
     */
    @SerializedName(value = "list")
    public List<NewsInfo> list;

    /**
     * Adds further keys to NewsInfo; Gson fills them only when this type itself is the target.
     */
    public static class ListBean extends NewsInfo {

        @SerializedName(value = "soruceurl")
        public String soruceurl;
        @SerializedName(value = "realsource")
        public String realsource;
        /**
         * dateline and the other numeric keys here are ints, so a missing key leaves 0.
         */
        @SerializedName(value = "dateline")
        public int dateline;
        @SerializedName(value = "ownersource")
        public int ownersource;
        @SerializedName(value = "id")
        public int id;
        @SerializedName(value = "sourcetxt")
        public String sourcetxt;
        @SerializedName(value = "adinfo")
        public String adinfo;
        @SerializedName(value = "crawlsourceowner")
        public int crawlsourceowner;
        @SerializedName(value = "news_type")
        public int newsType;
        @SerializedName(value = "whereFrom")
        public int whereFrom;
    }
}
