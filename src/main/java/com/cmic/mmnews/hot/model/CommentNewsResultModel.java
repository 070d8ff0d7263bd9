package com.cmic.mmnews.hot.model;

import com.cmic.mmnews.logic.model.ServiceCode;

/**
 * Description：评论新闻返回结果
 */
public class CommentNewsResultModel extends ServiceCode {
    /**
     * commentid : int
     * 评论ID
     */
    public int commentid;
}
