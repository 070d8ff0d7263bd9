package com.cmic.mmnews.hot.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Description：图片咨讯返回结果
 */
public class ImageDetailModel implements Serializable {

    /**
     * picsinfo	object
     */
    @SerializedName(value = "picsInfo")
    public PicsInfo picsInfo;


    /**
     * With no SerializedName, Gson matches imageModel and recommendlist by exact field name.
     * PicsInfo itself is not Serializable.
     */
    public static class PicsInfo {
        public ImageModel imageModel;
        public Recommendlist recommendlist;
    }

    public static class ImageModel {
        /**
         * id	int	资讯ID
         * type	int	资讯类型
         * newsmode	int	新闻模式
         * title	string
         * stitle	string
         * source	string
         * dateline	int	发布时间
         * like	int	赞的个数
         * comment	int	评论的个数
         * islike	int	是否已点赞：0-否；1-是
         * isfav	int	是否已收藏：0-否；1-是
         * readnum	int	阅读数（浏览量）
         * isshare	int	0：不可分享 1：可分享
         * content	object
         */
        public long id;
        public int type;
        public int newsmode;
        public String title;
        public String stitle;
        public String source;
        /**
         * This is a String although the table lists int. Gson reads a JSON number into a String
         * field as its text.
         */
        public String dateline;
        public int like;
        public int comment;
        public int islike;
        public int isfav;
        public int readnum;
        public int isshare;
        public int ownersource;
        public String soruceurl;
        public String sourcetxt;
        public Content content;
    }

    /**
     * Fields are private with no accessors, so only code with reflection can read them.
     */
    public static class Content {
        /**
         * imgurl	string	图片路径
         * note	string	图片基本信息（如尺寸、大小）
         */
        private String note;
        private String imgurl;
    }

    /**
     * Has no fields, so Gson reads any JSON under this key into an empty object.
     */
    public static class Recommendlist {
    }


}
