/*
 * Performs the collect-news request when its Observable is subscribed. collectNews wraps it with
 * Observable.create, and call forwards the captured isFavored flag, news id and subscriber to
 * fetchCollectNews, which emits the service response or an error.
 */
package com.cmic.mmnews.hot.presenter;

import rx.Observable;
import rx.Subscriber;

final class CollectNewsFetchAction implements Observable.OnSubscribe{
    private final NewsDetailPresenter presenter;
    private final int id;
    private final boolean isFavored;
    private CollectNewsFetchAction(final NewsDetailPresenter presenter, boolean isFavored, int id) {
        this.presenter = presenter;
        this.id = id;
        this.isFavored = isFavored;
    }
    public static Observable.OnSubscribe create(final NewsDetailPresenter presenter, boolean isFavored, int id){
        return new CollectNewsFetchAction(presenter, isFavored, id);
    }
    @Override
    public void call(Object subscriber) {
        presenter.fetchCollectNews(isFavored, id, (Subscriber) subscriber);
    }
}
