/*
 * Gson target for an image news detail response. It holds the article in newsInfo, a flat list of
 * recommended items and a comment block whose entries can carry nested replies. Every class in the
 * tree implements Serializable so the whole graph can pass through Java serialization. A field
 * type added later must also be Serializable, or writing the object fails with
 * NotSerializableException.
 */
package com.cmic.mmnews.hot.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Description：图片咨询接口
 */
public class ImgDetailModel implements Serializable {

    /**
     * newsinfo	object	新闻详情
     * recommendlist	array	相关推荐
     */
    @SerializedName(value = "newsinfo")
    public NewsInfo newsInfo;
    /**
     * No SerializedName here, so Gson matches the JSON key recommendlist by the field name. It is
     * a plain list, not wrapped in the Recommend class.
     */
    public ArrayList<RecommentItem> recommendlist;

    /**
     * comment	object 评论
     */
    public Comment comment;

    /**
     * Paging data for the comments: total and total_valid counts, the page size from the key
     * pagesize, the page count, and the current page's entries.
     */
    public static class Comment implements Serializable {
        public int total;
        public int total_valid;
        @SerializedName(value = "pagesize")
        public int pageSize;
        public int pages;
        public ArrayList<CommentSubModel> list;

    }

    /**
     * One top-level comment. dateline and islike are kept as ints, and reply holds its own total
     * and list of replies.
     */
    public static class CommentSubModel implements Serializable {
        public int state;
        //文章id
        public int id;
        public String nickname;
        @SerializedName(value = "dateline")
        public int dateLine;
        @SerializedName(value = "islike")
        public int isLike;
        public int like;
        public String content;
        //是否是热评0:否;1:是
        @SerializedName(value = "ishot")
        public int isHot;
        public CommentReplyModel reply;
    }

    /**
     * Replies under one comment, with a total that Gson reads on its own rather than taking it
     * from the list size.
     */
    public static class CommentReplyModel implements Serializable {
        public int total;
        public ArrayList<CommentReplyItem> list;
    }

    public static class CommentReplyItem implements Serializable {
        public int id;
        public int state;
        public String nickname;
        @SerializedName(value = "dateline")
        public int dateLine;
        @SerializedName(value = "islike")
        public int isLike;
        public int like;
        public String content;
    }

    /**
     * Pairs a total with a list of RecommentItem in the same shape as CommentReplyModel.
     */
    public static class Recommend implements Serializable {
        public int total;
        public ArrayList<RecommentItem> list;
    }

    public static class RecommentItem implements Serializable {
        public int id;
        public String title;
        @SerializedName(value = "hottitle")
        public String hotTitle;
        public String source;
        @SerializedName(value = "dateline")
        public int dateLine;
        @SerializedName(value = "newsmode")
        public int newsMode;
        @SerializedName(value = "newsurl")
        public String newsUrl;
        @SerializedName(value = "looktype")
        public int lookType;
        @SerializedName(value = "readnum")
        public int readNum;
        public int comment;
        @SerializedName(value = "ishot")
        public int isHot;

        @SerializedName(value = "istop")
        public int isTop;

        /**
         * Unlike the int type fields elsewhere in this model, this type is read as a String, so a
         * JSON number is converted to its text.
         */
        public String type;
        /**
         * These four fields have no SerializedName and match their JSON keys only by exact field
         * name, including the lowercase lastpagenumber.
         */
        public int lastPageId;
        public String lastPageVar;
        public String lastPageTxt;
        public int lastpagenumber;
        /**
         * Pictures of a recommended item take their URL from the key imgurl, while Note in the
         * article uses imgurl_l.
         */
        public ArrayList<RecomNote> pics;
        public String stitle;
    }

    public static class NewsInfo implements Serializable {
        /**
         * id	int	缓存标识
         * type	int	缓存标识
         * title	string	标题
         * stitle	string	副标题
         * source	string	来源
         * dateline	int	发布时间
         * like	int	赞的个数
         * isshare	int	0：不可分享 1：可分享
         * comment	int	评论的个数
         * islike	int	是否已点赞：0-否；1-是
         * isfav	int	是否已收藏：0-否；1-是
         * content	string	新闻内容，html片段，富文本
         * tags	Array	标签数组
         */
        public int id;
        public int type;
        public String title;
        public String stitle;
        public String source;
        @SerializedName(value = "dateline")
        public int dateLine;
        public int like;
        public int comment;
        @SerializedName(value = "islike")
        public int isLike;
        @SerializedName(value = "isfav")
        public int isFav;
        @SerializedName(value = "isshare")
        public int isShare = 1;

        /**
         * 来源,0是爬虫，100.101,102是交班
         */
        @SerializedName(value = "ownersource")
        public int ownerSource;
        /**
         * 当爬虫时候获取？
         */
        @SerializedName(value = "soruceurl")
        public String sourceUrl;

        @SerializedName(value = "sourcetxt")
        public String sourceTxt;
        public String content;

        /**
         * Read from is_show_free_tips as an int.
         */
        @SerializedName(value = "is_show_free_tips")
        public int is_show_free_tips;

        public ArrayList<String> tags;
        public ArrayList<Note> pics;
    }

    /**
     * One article image with three URLs: imgUrl from imgurl_l, and imgurl_ms and imgurl_o kept
     * under their own key names.
     */
    public static class Note implements Serializable {
        public int width;
        public int height;
        public String note;

        @SerializedName(value = "imgurl_l")
        public String imgUrl;

        @SerializedName(value = "imgurl_ms")
        public String imgurl_ms;

        @SerializedName(value = "imgurl_o")
        public String imgurl_o;

    }

    public static class RecomNote implements Serializable {
        public int width;
        public int height;
        public String note;
        @SerializedName(value = "imgurl")
        public String imgUrl;
    }
}
