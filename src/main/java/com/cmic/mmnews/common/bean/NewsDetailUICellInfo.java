/*
 * Cell models for an article detail page: title, text, image, tag, comment and related-news cells.
 * Each extends BaseCellInfo, so every cell carries a cellType int and a mixed list of them can be
 * held as BaseCellInfo.
 */
package com.cmic.mmnews.common.bean;

import com.cmic.mmnews.logic.model.NewsDetailModel;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 文章详情一一对应的实体类。
 */
public class NewsDetailUICellInfo {

    // 基础类
    public static class BaseCellInfo implements Serializable {
        public int cellType;
    }

    public static class TypeCellInfo  extends BaseCellInfo {
        public String text;
    }

    public static class TagCellInfo  extends BaseCellInfo {
        public ArrayList<String> tagList;
    }

    public static class CommentCellInfo extends BaseCellInfo {

        public String username;

        public String date;

        public String content;

        public int id;

        /**
         * Booleans here, while CommentModel reads islike and ishot as ints, so filling these needs
         * an explicit comparison.
         */
        public boolean isLike;

        public int sum;

        public int state;

        /**
         * Reply data uses NewsDetailModel's reply type rather than CommentModel.ReplyInfo.
         */
        public NewsDetailModel.CommentReplyModel replyModel;

        public int newsId;

        public boolean isHot;
    }

    /**
     * Keeps two URL variants of one image, its pixel size, and an image list with an index into
     * it.
     */
    public static class ImageCellInfo  extends BaseCellInfo{
        public String urlLarge;
        public String urlOrign;

        public ArrayList<String> urlList;
        public int index;

        public int width;
        public int height;
    }

    public static class TextCellInfo  extends BaseCellInfo {
        public String newsTitle;
        public String sourceUrl;
        public String text;
        public ArrayList<String> urlList;
    }

    /**
     * The related item stays inside ItemInfoWrapper, so it keeps its type code and tag as well as
     * its NewsInfo.
     */
    public static class NewsCellInfo extends BaseCellInfo {
        public ItemInfoWrapper<NewsInfo> newsInfo;
    }

    public static class TitleCellInfo extends  BaseCellInfo{
        public String title;
        public String date;
        public String from;
        public int is_show_free_tips;// 是否显示免流标签
    }


}
