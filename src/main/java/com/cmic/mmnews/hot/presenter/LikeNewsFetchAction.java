/*
 * Runs the like-news request on subscription. likeNews builds it with the like state and news id,
 * and call forwards both with the subscriber to fetchLikeNews. That method emits every service
 * response, accepted or not, and raises errors only for exceptions.
 */
package com.cmic.mmnews.hot.presenter;

import rx.Observable;
import rx.Subscriber;

final class LikeNewsFetchAction implements Observable.OnSubscribe{
    private final NewsDetailPresenter presenter;
    private final boolean isLike;
    private final int id;
    private LikeNewsFetchAction(final NewsDetailPresenter presenter, boolean isLike, int id) {
        this.presenter = presenter;
        this.isLike = isLike;
        this.id = id;
    }
    public static Observable.OnSubscribe create(final NewsDetailPresenter newsDetailPresenter, boolean isLike, int id){
        return new LikeNewsFetchAction(newsDetailPresenter, isLike, id);
    }
    @Override
    public void call(Object subscriber) {
        presenter.fetchLikeNews(isLike, id, (Subscriber) subscriber);
    }
}
