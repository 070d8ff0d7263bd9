/*
 * Success handler for the comment-news request. call casts the emitted value to ApiResponseObj and
 * passes it to onCommentNewsResult, which gives the response message to the view.
 */
package com.cmic.mmnews.hot.presenter;

import com.cmic.mmnews.common.api.model.ApiResponseObj;

import rx.functions.Action1;

final class CommentNewsSuccessAction implements Action1 {
    private final NewsDetailPresenter presenter;
    private CommentNewsSuccessAction(final NewsDetailPresenter presenter) {
        this.presenter = presenter;
    }
    public static Action1 create(final NewsDetailPresenter presenter){
        return new CommentNewsSuccessAction(presenter);
    }

    @Override
    public void call(Object o) {
        presenter.onCommentNewsResult((ApiResponseObj) o);
    }
}
