/*
 * Maps a share reply: ShareInfo with title, description, link and four image sizes, and
 * SharePaperImg with a dated paper and its news list. Either block is null when the reply omits
 * it.
 */
package com.cmic.mmnews.logic.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 分享的Model类信息
 */
public class ShareModel {
    @SerializedName("shareinfo")
    public ShareInfo shareInfo;

    @SerializedName("sharepaperimg")
    public SharePaperImg sharepaperimg;

    /**
     * No SerializedName, so Gson fills it only from a key spelled tempImageUrl.
     */
    public String tempImageUrl;

    public static class ShareInfo {


        public String title;
        public String desc;
        public String url;
        /**
         * Four URLs from the imgurl_o, imgurl_l, imgurl_ms and imgurl_s keys.
         */
        @SerializedName("imgurl_o")
        public String imgurlOrign;
        @SerializedName("imgurl_l")
        public String imgUrlLarge;
        @SerializedName("imgurl_ms")
        public String imgUrlMiddle;
        @SerializedName("imgurl_s")
        public String imgUrlSmall;

    }

    public static class SharePaperImg {

        @SerializedName("desc")
        public String desc;
        @SerializedName("date")
        public String date;
        @SerializedName("name")
        public String name;
        @SerializedName("ldate")
        public String ldate;
        /**
         * A long, so ids beyond the int range still parse; NewList.id is a long too.
         */
        @SerializedName("paperid")
        public long paperid;
        @SerializedName("moreurl")
        public String moreurl;
        @SerializedName("newslist")
        public List<NewList> newslist;
    }

    public static class NewList {
        @SerializedName("id")
        public long id;
        @SerializedName("title")
        public String title;
        @SerializedName("typename")
        public String typename;
    }
}
