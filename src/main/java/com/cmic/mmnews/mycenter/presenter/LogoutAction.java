/*
 * OnSubscribe that hands each subscriber to LogoutPresenter.requestLogout, so the logout request
 * runs once per subscription.
 */
package com.cmic.mmnews.mycenter.presenter;

import rx.Observable;
import rx.Subscriber;

final class LogoutAction implements Observable.OnSubscribe {
    private final LogoutPresenter presenter;

    private LogoutAction(LogoutPresenter presenter) {
        this.presenter = presenter;
    }

    public static Observable.OnSubscribe create(LogoutPresenter presenter) {
        return new LogoutAction(presenter);
    }

    @Override
    public void call(Object o) {
        presenter.requestLogout((Subscriber) o);
    }
}
