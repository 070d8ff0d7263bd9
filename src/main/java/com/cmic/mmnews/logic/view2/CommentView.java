/*
 * Callback contract a comment screen implements to receive results: empty comments, a first-page
 * network error, loaded comment details, like or unlike outcomes and comment sending outcomes.
 */
package com.cmic.mmnews.logic.view2;

import com.cmic.mmnews.common.ui.mvp.view.BaseView;
import com.cmic.mmnews.logic.model.NewsDetailModel;
import com.cmic.mmnews.logic.model.ServiceCode;

public interface CommentView extends BaseView {

    void onNullComment(int newsId);

    void onFirstToPageNetworkError();

    void getCommentSucceed(NewsDetailModel newsDetailModel, int type);

    void getCommentFailed(String errorMessage);

    void onLikeCommentFailed(boolean islike, String message);

    void onLikeCommentSuccess(boolean islike, ServiceCode serviceCode);

    void sendCommentSucceed(String response);

    void sendCommentFailed(String errorMessage);
}
