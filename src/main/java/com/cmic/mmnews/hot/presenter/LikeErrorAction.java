/*
 * Error callback for a like request. It keeps the like value given at creation, so
 * onLikeCommentError receives the same flag that the request was sent with.
 */
package com.cmic.mmnews.hot.presenter;

import rx.functions.Action1;

final class LikeErrorAction implements Action1 {
    private final CommentPresenter presenter;
    private final boolean like;

    private LikeErrorAction(CommentPresenter presenter, boolean z) {
        this.presenter = presenter;
        this.like = z;
    }

    public static Action1 create(CommentPresenter presenter, boolean z) {
        return new LikeErrorAction(presenter, z);
    }

    @Override
    public void call(final Object obj) {
        this.presenter.onLikeCommentError(this.like, (Throwable) obj);
    }
}
