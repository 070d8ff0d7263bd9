/*
 * Error handler for the comment-news request. commentNews subscribes it, and call casts the error
 * to Throwable and forwards it to onCommentNewsFailure, which logs it and reports it to the view.
 */
package com.cmic.mmnews.hot.presenter;

import rx.functions.Action1;

final class CommentNewsErrorAction implements Action1 {
    private final NewsDetailPresenter presenter;
    private CommentNewsErrorAction(final NewsDetailPresenter presenter) {
        this.presenter = presenter;
    }
    public static Action1 create(final NewsDetailPresenter presenter){
        return new CommentNewsErrorAction(presenter);
    }
    @Override
    public void call(Object o) {
        presenter.onCommentNewsFailure((Throwable)o);
    }
}
