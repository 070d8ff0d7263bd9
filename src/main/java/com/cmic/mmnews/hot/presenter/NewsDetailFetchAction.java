/*
 * Runs the news-detail request on subscription. loadNewsDetail wraps it in Observable.create with
 * the news id, and call passes that id and the subscriber to fetchNewsDetail, which emits the
 * response on success or an error otherwise.
 */
package com.cmic.mmnews.hot.presenter;

import rx.Observable;
import rx.Subscriber;

final class NewsDetailFetchAction implements Observable.OnSubscribe {
    private final NewsDetailPresenter presenter;
    private final int id;
    private NewsDetailFetchAction(final NewsDetailPresenter presenter,
                                  int id) {
        this.presenter = presenter;
        this.id = id;
    }
    public static Observable.OnSubscribe create(final NewsDetailPresenter presenter, int id) {
        return new NewsDetailFetchAction(presenter, id);
    }
    @Override
    public void call(Object subscriber) {
        presenter.fetchNewsDetail(id, (Subscriber) subscriber);
    }

}
