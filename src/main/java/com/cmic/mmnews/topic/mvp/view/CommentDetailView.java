/*
 * Callbacks for the comment detail screen: one gets the parsed CommentModel, the other a failure
 * status string.
 */
package com.cmic.mmnews.topic.mvp.view;

import com.cmic.mmnews.common.bean.CommentModel;
import com.cmic.mmnews.common.ui.mvp.view.BaseView;

/**
 * 我的评论详情
 */

public interface CommentDetailView extends BaseView {
    void getCommentDetailSuccess(CommentModel commentDetailModel);
    void getCommentDetailFailed(String status);
}
