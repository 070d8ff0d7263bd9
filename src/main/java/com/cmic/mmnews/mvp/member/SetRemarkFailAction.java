/*
 * Rx error callback for setting a remark: the raw Action1 casts its argument to Throwable and
 * passes it to ManageMemberPresenter.handleSetRemarkFailure.
 */
package com.cmic.mmnews.mvp.member;

import rx.functions.Action1;

final class SetRemarkFailAction implements Action1 {

    private final ManageMemberPresenter presenter;

    private SetRemarkFailAction(ManageMemberPresenter presenter) {
        this.presenter = presenter;
    }

    public static Action1 create(ManageMemberPresenter presenter) {
        return new SetRemarkFailAction(presenter);
    }

    @Override
    public void call(Object o) {
        presenter.handleSetRemarkFailure((Throwable) o);
    }
}
