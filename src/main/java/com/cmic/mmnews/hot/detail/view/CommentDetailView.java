/*
 * Declares paired success and error callbacks for loading a comment's detail, liking or unliking
 * it with the flag echoed back, and posting a reply.
 */
package com.cmic.mmnews.hot.detail.view;

import com.cmic.mmnews.common.bean.CommentModel;
import com.cmic.mmnews.common.ui.mvp.view.BaseView;
import com.cmic.mmnews.logic.model.ServiceCode;

/**
 * 类的描述：评论详情页View
 */
public interface CommentDetailView extends BaseView {

    void onGetCommentDetailSuccess(CommentModel commentModel);

    void onGetCommentDetailError(String msg);

    void onLikeCommentSuccess(boolean isLike, ServiceCode commentLikeApiResponse);

    void onLikeCommentError(boolean isLike, String msg);

    void onReplyCommentSuccess(String msg);

    void onReplyCommentError(String msg);
}
