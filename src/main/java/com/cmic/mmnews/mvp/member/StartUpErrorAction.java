/*
 * Error callback for loadStartUpInfo: casts the raw error to Throwable and forwards it to
 * MainPresenter.handleStartUpError, which reports a failure to the view.
 */
package com.cmic.mmnews.mvp.member;

import rx.functions.Action1;

final class StartUpErrorAction implements Action1 {
    private final MainPresenter presenter;
    private StartUpErrorAction(MainPresenter presenter) {
        this.presenter = presenter;
    }

    public static Action1 create(MainPresenter presenter) {
        return new StartUpErrorAction(presenter);
    }

    @Override
    public void call(Object error) {
        presenter.handleStartUpError(((Throwable) error));
    }
}
