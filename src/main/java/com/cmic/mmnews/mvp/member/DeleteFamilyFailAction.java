/*
 * Rx error callback for member removal: the raw Action1 casts its argument to Throwable and passes
 * it to ManageMemberPresenter.handleDeleteFamilyFailure.
 */
package com.cmic.mmnews.mvp.member;

import rx.functions.Action1;

final class DeleteFamilyFailAction implements Action1 {

    private final ManageMemberPresenter presenter;

    private DeleteFamilyFailAction(ManageMemberPresenter presenter) {
        this.presenter = presenter;
    }

    public static Action1 create(ManageMemberPresenter presenter) {
        return new DeleteFamilyFailAction(presenter);
    }

    @Override
    public void call(Object o) {
        presenter.handleDeleteFamilyFailure((Throwable) o);
    }
}
