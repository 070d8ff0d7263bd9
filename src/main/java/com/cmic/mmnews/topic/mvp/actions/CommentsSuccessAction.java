/*
 * Adapts a TopicCommentPresenter into an RxJava Action1 success callback: create wraps the
 * presenter, and each call casts the emitted item to ApiResponseObj and passes it to
 * onCommentDetailLoaded, so any other item type throws ClassCastException.
 */
package com.cmic.mmnews.topic.mvp.actions;

import com.cmic.mmnews.common.api.model.ApiResponseObj;

import rx.functions.Action1;

final class CommentsSuccessAction implements Action1 {

    private final TopicCommentPresenter presenter;

    private CommentsSuccessAction(TopicCommentPresenter topicCommentPresenter) {
        this.presenter = topicCommentPresenter;
    }

    public static Action1 create(TopicCommentPresenter topicCommentPresenter) {
        return new CommentsSuccessAction(topicCommentPresenter);
    }

    @Override
    public void call(Object obj) {
        this.presenter.onCommentDetailLoaded((ApiResponseObj) obj);
    }
}
