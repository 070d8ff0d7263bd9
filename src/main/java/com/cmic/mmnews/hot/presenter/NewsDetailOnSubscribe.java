/*
 * Each subscription calls the presenter's fetchNewsDetail with the subscriber, so the news detail
 * request runs when subscribed, not when the Observable is created.
 */
package com.cmic.mmnews.hot.presenter;

import rx.Observable;
import rx.Subscriber;

final class NewsDetailOnSubscribe implements Observable.OnSubscribe {
    private final NewsDetailPresenter2 presenter;

    private NewsDetailOnSubscribe(NewsDetailPresenter2 presenter) {
        this.presenter = presenter;
    }

    public static Observable.OnSubscribe create(NewsDetailPresenter2 presenter) {
        return new NewsDetailOnSubscribe(presenter);
    }

    @Override
    public void call(Object subscriber) {
        presenter.fetchNewsDetail((Subscriber) subscriber);
    }
}
