/*
 * Source for the Observable built in loadFreeFlowOrder: on subscription it casts the raw argument
 * to Subscriber and lets MainPresenter.fetchFreeFlowOrder run the request and emit into it.
 */
package com.cmic.mmnews.mvp.member;

import rx.Observable;
import rx.Subscriber;

final class FreeFlowOrderSubscriber implements Observable.OnSubscribe {
    private final MainPresenter presenter;
    private FreeFlowOrderSubscriber(MainPresenter presenter) {
        this.presenter = presenter;
    }

    public static Observable.OnSubscribe create(MainPresenter presenter) {
        return new FreeFlowOrderSubscriber(presenter);
    }

    @Override
    public void call(Object subscriber) {
        presenter.fetchFreeFlowOrder(((Subscriber) subscriber));
    }
}
