/*
 * Parsed body of the topicinfo, commentlist and newslist requests in TopicDetailService, which all
 * decode into this type. Gson leaves comment, topicInfo or news null when its key is missing from
 * a reply. TopicInfo carries the topic and the PK fields: p_ keys for one side and n_ keys for the
 * other, with isSupport holding the user's vote.
 */
package com.cmic.mmnews.topic.mvp.model;

import com.cmic.mmnews.logic.model.NewsDetailModel;
import com.cmic.mmnews.logic.model.NewsModel;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 话题详情页实体类
 */
public class TopicDetailModel implements Serializable {

    @SerializedName(value = "comment")
    public NewsDetailModel.Comment comment;
    @SerializedName(value = "topicinfo")
    public TopicInfo topicInfo;
    @SerializedName(value = "news")
    public NewsModel news;

    /**
     * Gson leaves an int at 0 and a string or list at null when its key is missing, so for an
     * ordinary topic the PK fields read as 0 and null.
     */
    public static class TopicInfo {

        public int id;
        public String title;
        public String desc;
        public String stitle;
        public String content;
        public String imgurl;
        public int module;
        public int ishot;
        public int isfollow;
        public int dateline;
        public int follow;
        @SerializedName(value = "like")
        public int likeNum;
        public int comment;
        public int newsnum;
        public ArrayList<String> tags;
        public ArrayList<PicList> pics;
        @SerializedName(value = "islike")
        public int isLike;

        //实体类型（0普通，1pk）
        public int type;

        //正方观点
        @SerializedName(value = "p_content")
        public String pContent;
        //人数
        @SerializedName(value = "p_support_num")
        public int pSupportNum;
        //立场
        @SerializedName(value = "p_side")
        public String pSide;
        //描述
        @SerializedName(value = "p_description")
        public String pDescription;
        //反方观点
        @SerializedName(value = "n_description")
        public String nDescription;
        //立场
        @SerializedName(value = "n_side")
        public String nSide;
        //人数
        @SerializedName(value = "n_support_num")
        public int nSupportNum;

        //是否支持(0未投票、1支持正方、2支持反方)
        @SerializedName(value = "is_support")
        public int isSupport;
    }

    /**
     * One picture of a topic in several sizes with a note; width and height are taken from the
     * reply as they are.
     */
    public static class PicList {
        public String imgurl_l;
        public String imgurl_ms;
        public String note;
        public String imgurl_o;
        public int width;
        public int height;
    }
}
