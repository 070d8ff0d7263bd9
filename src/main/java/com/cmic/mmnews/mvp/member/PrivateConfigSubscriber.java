/*
 * Source for the Observable built in loadPrivateConfig: each subscription casts the raw argument
 * to Subscriber and calls MainPresenter.fetchPrivateConfig, which emits one config and completes
 * or signals an error.
 */
package com.cmic.mmnews.mvp.member;

import rx.Observable;
import rx.Subscriber;

final class PrivateConfigSubscriber implements Observable.OnSubscribe {
    private final MainPresenter presenter;
    private PrivateConfigSubscriber(MainPresenter presenter) {
        this.presenter = presenter;
    }

    public static Observable.OnSubscribe create(MainPresenter presenter) {
        return new PrivateConfigSubscriber(presenter);
    }

    @Override
    public void call(Object subscriber) {
        presenter.fetchPrivateConfig(((Subscriber) subscriber));
    }
}
