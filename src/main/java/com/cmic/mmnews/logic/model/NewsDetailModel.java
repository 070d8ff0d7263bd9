/*
 * Maps a news detail reply into a tree of Gson-filled classes: the article in NewsInfo with its
 * pictures, a page of comments with nested replies, and related recommended items. Every nested
 * class implements Serializable, so the whole tree can pass through Java serialization; a new
 * nested type added without it makes writing fail with NotSerializableException. SerializedName
 * keys must match the JSON text exactly.
 */
package com.cmic.mmnews.logic.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class NewsDetailModel implements Serializable {

    @SerializedName("newsinfo")
    public NewsInfo newsInfo;

    public Comment comment;

    /**
     * 相关推荐
     */
    public Recommend tuijian;

    public static class NewsInfo implements Serializable {

        public int id;
        /**
         * An int here, while NewsItem.type below is a String, so the same code compares as 2 here
         * but as "2" there.
         */
        public int type; // 1 - 快讯 2 - 新闻 3 - 专题 999 - 视频
        public String title;
        public String stitle;
        public String content;
        @SerializedName("dateline")
        public int dateLine;
        public String source;
        public int comment;
        public int like;
        @SerializedName("islike")
        public int isLike;
        public ArrayList<String> tags;
        public ArrayList<Note> pics;
        @SerializedName("isfav")
        public int isFav; //收藏状态，0：未收藏 1：已收藏
        @SerializedName("ownersource")
        public int ownerSource; //新闻所属源
        /**
         * Gson runs this initializer through the implicit no-arg constructor, so a reply without
         * isshare leaves 1 in place, while isshare 0 overrides it.
         */
        @SerializedName("isshare")
        public int isShare = 1; // 是否可以分享
        @SerializedName("is_show_free_tips")
        public int is_show_free_tips; // 是否显示F流量提示条
        @SerializedName("sourcetxt")
        public String sourceTxt;
        /**
         * Gson matches the key text exactly as written, so changing this spelling stops sourceUrl
         * from being filled.
         */
        @SerializedName("soruceurl")
        public String sourceUrl;
    }

    /**
     * One picture: width, height, caption and three URLs read from imgurl_l, imgurl_ms and
     * imgurl_o.
     */
    public static class Note implements Serializable {
        public int width;
        public int height;
        public String note;
        @SerializedName("imgurl_l")
        public String imgUrl;
        @SerializedName("imgurl_ms")
        public String imgurl_ms;
        @SerializedName("imgurl_o")
        public String imgurl_o;
    }

    public static class Comment implements Serializable {
        public int total;
        /**
         * Separate from total; nothing here relates either count to pages or pageSize.
         */
        public int total_valid;
        public int pages;
        @SerializedName("pagesize")
        public int pageSize;
        /**
         * Null when the reply omits list, so check before iterating.
         */
        public ArrayList<CommentSubModel> list;
    }

    public static class CommentSubModel implements Serializable {
        public int id;
        public String nickname;
        @SerializedName("dateline")
        public int dateLine;
        @SerializedName("islike")
        public int isLike; // 点赞状态，1 - 已赞，2 - 取消成功
        public int like; // 点赞数量
        public int state;  // ０有效评论，1被过滤，-1　不合要求的
        public String content;
        @SerializedName("ishot")
        public int isHot;
        /**
         * Replies to this comment; CommentReplyItem has no reply field of its own, so nesting
         * stops at one level.
         */
        public CommentReplyModel reply;
    }

    public static class CommentReplyModel implements Serializable {

        public int total;

        public ArrayList<CommentReplyItem> list;

    }

    /**
     * Same fields as CommentSubModel minus isHot and reply.
     */
    public static class CommentReplyItem implements Serializable {
        public int id;
        public String nickname;
        @SerializedName("dateline")
        public int dateLine;
        @SerializedName("islike")
        public int isLike; // 点赞状态，1 - 已赞，2 - 取消成功
        public int like; // 点赞数量
        public int state;  // ０有效评论，1被过滤，-1　不合要求的
        public String content;

    }

    public static class Recommend implements Serializable {
        public int total;
        public ArrayList<NewsItem> list;
    }

    /**
     * Unlike NewsInfo, type is a String here, and it carries extra list display fields such as
     * newsMode, lookType and newsUrl.
     */
    public static class NewsItem implements Serializable {
        public int id;
        public String type; // 1 - 快讯 2 - 新闻 5 - 一组新闻 3 - 专题 4 - 组图
        @SerializedName("newsmode")
        public int newsMode; //1 - 文字新闻 2 - 右侧单图新闻 3 - 下方3图新闻 4 - 大图新闻
        public String title;
        public String stitle;
        @SerializedName("readnum")
        public int readNum;
        public int comment;
        @SerializedName("dateline")
        public int dateLine;
        public String source;
        @SerializedName("hottitle")
        public String hotTitle;
        public ArrayList<RecomNote> pics;
        @SerializedName("looktype")
        public int lookType; //交互方式
        @SerializedName("newsurl")
        public String newsUrl; //交互的url地址
        @SerializedName("ishot")
        public int isHot; //是否最新或热点 ,0没有,1最新,2热点
        @SerializedName("istop")
        public int isTop; //是否置顶
    }

    /**
     * A single imgurl key here, while Note carries three image URLs.
     */
    public static class RecomNote implements Serializable {
        public int width;
        public int height;
        public String note;
        @SerializedName("imgurl")
        public String imgUrl;
    }

}
