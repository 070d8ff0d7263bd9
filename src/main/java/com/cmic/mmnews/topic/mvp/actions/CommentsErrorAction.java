/*
 * Adapts a TopicCommentPresenter into an RxJava Action1 error callback: create wraps the
 * presenter, and each call casts the received object to Throwable and passes it to
 * onCommentDetailError.
 */
package com.cmic.mmnews.topic.mvp.actions;

import rx.functions.Action1;

final class CommentsErrorAction implements Action1 {

    private final TopicCommentPresenter presenter;

    private CommentsErrorAction(TopicCommentPresenter topicCommentPresenter) {
        this.presenter = topicCommentPresenter;
    }

    public static Action1 create(TopicCommentPresenter topicCommentPresenter) {
        return new CommentsErrorAction(topicCommentPresenter);
    }

    @Override
    public void call(Object obj) {
        this.presenter.onCommentDetailError((Throwable) obj);
    }
}
