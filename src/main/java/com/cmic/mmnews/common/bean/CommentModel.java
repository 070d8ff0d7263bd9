/*
 * Gson model of one comment entry: the comment itself under commentinfo and a page of its replies
 * under reply. Both the comment and the reply classes extend BaseCellInfo, so each also carries
 * the cellType field that the detail-page cells share.
 */
package com.cmic.mmnews.common.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * 评论
 */
public class CommentModel {

    @SerializedName("commentinfo")
    public CommentInfo commentInfo;

    public ReplyInfo reply;

    public static class CommentInfo extends NewsDetailUICellInfo.BaseCellInfo {

        public String content;

        public String nickname;

        @SerializedName("headimg")
        public String headImg;

        public int id;

        public int dateline;

        @SerializedName("ishot")
        public int isHot;

        @SerializedName("islike")
        public int isLike;

        public int like;

        public int state;

    }

    /**
     * The paging block for replies: list holds the current page, next to the page count, the total
     * and the page size.
     */
    public static class ReplyInfo {
        public ArrayList<ReplySubModel> list;

        public int pages;

        public int total;

        @SerializedName("pagesize")
        public int pageSize;
    }

    /**
     * Reads the same keys as CommentInfo, minus headimg and ishot.
     */
    public static class ReplySubModel extends NewsDetailUICellInfo.BaseCellInfo {

        public String content;

        public String nickname;

        public int id;

        public int dateline;

        @SerializedName("islike")
        public int isLike;


        public int like;

        public int state;

    }
}
