/*
 * Defers a like request until subscription; each subscribe calls requestLikeComment with the
 * values fixed at creation. The pageNo field holds the id passed to create and is sent on as the
 * commentId argument.
 */
package com.cmic.mmnews.hot.presenter;

import rx.Observable;
import rx.Subscriber;

final class LikeFetch implements Observable.OnSubscribe {
    private final CommentPresenter presenter;
    private final boolean like;
    private final int pageNo;

    private LikeFetch(CommentPresenter presenter, boolean z, int i) {
        this.presenter = presenter;
        this.like = z;
        this.pageNo = i;
    }

    public static Observable.OnSubscribe create(CommentPresenter presenter, boolean z, int i) {
        return new LikeFetch(presenter, z, i);
    }

    @Override
    public void call(final Object obj) {
        this.presenter.requestLikeComment(this.like, this.pageNo, (Subscriber) obj);
    }
}
