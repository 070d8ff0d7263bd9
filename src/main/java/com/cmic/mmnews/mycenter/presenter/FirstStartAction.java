/*
 * OnSubscribe that, on each subscription, hands the subscriber to
 * MyCenterPresenter.loadFirstStart, which fetches the first-start data and emits it.
 */
package com.cmic.mmnews.mycenter.presenter;

import rx.Observable;
import rx.Subscriber;

final class FirstStartAction implements Observable.OnSubscribe {
    private final MyCenterPresenter presenter;

    private FirstStartAction(MyCenterPresenter presenter) {
        this.presenter = presenter;
    }

    public static Observable.OnSubscribe create(MyCenterPresenter presenter) {
        return new FirstStartAction(presenter);
    }

    @Override
    public void call(Object o) {
        presenter.loadFirstStart((Subscriber)o);
    }
}
