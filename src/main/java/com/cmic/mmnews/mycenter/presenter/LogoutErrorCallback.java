/*
 * Rx error action for logout: create binds a LogoutPresenter, and call casts the emitted object to
 * Throwable and passes it to onLogoutError.
 */
package com.cmic.mmnews.mycenter.presenter;

import rx.functions.Action1;

final class LogoutErrorCallback implements Action1 {
    private final LogoutPresenter presenter;

    private LogoutErrorCallback(LogoutPresenter presenter) {
        this.presenter = presenter;
    }

    public static Action1 create(LogoutPresenter presenter) {
        return new LogoutErrorCallback(presenter);
    }

    @Override
    public void call(Object o) {
        presenter.onLogoutError((Throwable) o);
    }
}
