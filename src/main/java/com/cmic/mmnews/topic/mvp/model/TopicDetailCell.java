/*
 * Row objects of the topic detail list, with a shared cellType tag on BaseCellInfo. One subclass
 * wraps a news item and the other carries a comment's fields. A list can hold both kinds as
 * BaseCellInfo and branch on cellType. The field starts at 0, so whoever builds a cell must set
 * it.
 */
package com.cmic.mmnews.topic.mvp.model;

import com.cmic.mmnews.common.bean.ItemInfoWrapper;
import com.cmic.mmnews.common.bean.NewsInfo;
import com.cmic.mmnews.logic.model.NewsDetailModel;

import java.io.Serializable;

/**
 * 话题列表RecyclerView的Item cell，类型分两种，新闻list和评论list，需要再进行分类
 */

public class TopicDetailCell {

    //cell的基类
    public static class BaseCellInfo implements Serializable {
        public int cellType;
    }

    //新闻列表Cell
    public static class NewsCellInfo extends BaseCellInfo {
        public ItemInfoWrapper<NewsInfo> newsInfo;
    }

    //评论列表Cell
    public static class CommentCellInfo extends BaseCellInfo {
        //评论ID
        public int id;
        //评论时间
        public String date;
        //评论内容
        public String content;
        //评论用户名称
        public String username;
        //支持数
        public int sum;
        //是否热门
        public boolean isHot;
        //话题id(评论使用)
        public int topicId;
        //是否点赞
        public int state;
        //是否喜欢(喜欢/不喜欢)
        public boolean isLike;
        //回复对象
        public NewsDetailModel.CommentReplyModel replyModel;
    }
}
