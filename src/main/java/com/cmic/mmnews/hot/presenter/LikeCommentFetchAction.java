/*
 * Runs the like-comment request on subscription. likeComment builds it with the like state and
 * comment id, and call forwards them with the subscriber to fetchLikeComment. That method emits
 * whatever response the service returns and leaves success checks to later steps.
 */
package com.cmic.mmnews.hot.presenter;

import rx.Observable;
import rx.Subscriber;

final class LikeCommentFetchAction implements Observable.OnSubscribe{
    private final NewsDetailPresenter presenter;
    private final boolean isLike;
    private final int id;

    private LikeCommentFetchAction(final NewsDetailPresenter presenter, boolean isLike, int id) {
        this.presenter = presenter;
        this.isLike = isLike;
        this.id = id;
    }

    public static Observable.OnSubscribe create(final NewsDetailPresenter presenter, boolean isLike, int id){
        return new LikeCommentFetchAction(presenter, isLike, id);
    }

    @Override
    public void call(Object subscriber) {
        presenter.fetchLikeComment(isLike, id, (Subscriber) subscriber);
    }
}
