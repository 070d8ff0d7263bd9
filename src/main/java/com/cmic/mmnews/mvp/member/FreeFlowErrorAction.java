/*
 * Error callback for loadFreeFlowOrder: it casts the raw error to Throwable and hands it to
 * MainPresenter.handleFreeFlowError; instances come from create.
 */
package com.cmic.mmnews.mvp.member;

import rx.functions.Action1;

final class FreeFlowErrorAction implements Action1 {
    private final MainPresenter presenter;
    private FreeFlowErrorAction(MainPresenter presenter) {
        this.presenter = presenter;
    }

    public static Action1 create(MainPresenter presenter) {
        return new FreeFlowErrorAction(presenter);
    }

    @Override
    public void call(Object error) {
        presenter.handleFreeFlowError(((Throwable) error));
    }
}
