/*
 * Source for the Observable built in loadStartUpInfo: each subscription casts the raw argument to
 * Subscriber and lets MainPresenter.fetchStartUpInfo emit the first-start response or an error.
 */
package com.cmic.mmnews.mvp.member;

import rx.Observable;
import rx.Subscriber;

final class StartUpInfoSubscriber implements Observable.OnSubscribe {
    private final MainPresenter presenter;
    private StartUpInfoSubscriber(MainPresenter presenter) {
        this.presenter = presenter;
    }

    public static Observable.OnSubscribe create(MainPresenter presenter) {
        return new StartUpInfoSubscriber(presenter);
    }

    @Override
    public void call(Object subscriber) {
        presenter.fetchStartUpInfo(((Subscriber) subscriber));
    }
}
