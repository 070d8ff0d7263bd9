package com.cmic.mmnews.mycenter.presenter;

import com.cmic.mmnews.common.api.model.ApiResponseObj2;

import rx.functions.Action1;

/**
 * Casts the emitted ApiResponseObj2 and passes it to onLogoutResult.
 */
final class LogoutSuccessCallback implements Action1 {
    private final LogoutPresenter presenter;

    private LogoutSuccessCallback(LogoutPresenter presenter) {
        this.presenter = presenter;
    }

    public static Action1 create(LogoutPresenter presenter) {
        return new LogoutSuccessCallback(presenter);
    }

    @Override
    public void call(Object o) {
        presenter.onLogoutResult((ApiResponseObj2) o);
    }
}
