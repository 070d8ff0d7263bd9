/*
 * Error callback for the comment-detail load: it casts the emitted object to Throwable and passes
 * it to onCommentDetailError, which clears the loading flag.
 */
package com.cmic.mmnews.hot.presenter;

import rx.functions.Action1;

final class DetailErrorAction implements Action1 {
    private final CommentPresenter presenter;

    private DetailErrorAction(CommentPresenter presenter) {
        this.presenter = presenter;
    }

    public static Action1 create(CommentPresenter presenter) {
        return new DetailErrorAction(presenter);
    }

    @Override
    public void call(final Object obj) {
        this.presenter.onCommentDetailError((Throwable) obj);
    }
}
