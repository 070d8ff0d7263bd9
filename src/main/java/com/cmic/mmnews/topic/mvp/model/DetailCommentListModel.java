package com.cmic.mmnews.topic.mvp.model;

/**
 * 话题详情页评论列表实体
 */

public class DetailCommentListModel {
}
