/*
 * Wraps RecomListPresenter's hide-news request as an RxJava OnSubscribe. create stores the
 * presenter and the ShareInfoEvent, and each subscription then runs requestHideNews with that pair
 * and the new subscriber, so the request is sent again on every subscribe.
 */
package com.cmic.mmnews.hot.presenter;

import rx.Observable;
import rx.Subscriber;

/**
 * Subscribes by handing the subscriber to RecomListPresenter#requestHideNews.
 */
final class HideNewsCallback implements Observable.OnSubscribe {

    private final RecomListPresenter presenter;
    private final com.cmic.mmnews.logic.event.ShareInfoEvent event;

    private HideNewsCallback(RecomListPresenter presenter, com.cmic.mmnews.logic.event.ShareInfoEvent event) {
        this.presenter = presenter;
        this.event = event;
    }

    public static Observable.OnSubscribe create(RecomListPresenter presenter,
            com.cmic.mmnews.logic.event.ShareInfoEvent event) {
            return new HideNewsCallback(
                    presenter,
                    event);
    }

    @Override
    public void call(java.lang.Object subscriber) {
        // The raw Object is cast to Subscriber, and requestHideNews reports back on it only
        // through onCompleted or onError.
        presenter.requestHideNews(event, (Subscriber)subscriber);
    }
}
