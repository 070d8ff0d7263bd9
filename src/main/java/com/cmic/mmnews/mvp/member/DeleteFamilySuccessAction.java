/*
 * Rx success callback for member removal: the raw Action1 casts each emitted value to the response
 * type and passes it to ManageMemberPresenter.handleDeleteFamilySuccess, which posts a Token and
 * updates the view.
 */
package com.cmic.mmnews.mvp.member;

import com.cmic.mmnews.common.api.model.ApiResponseObj;
import com.cmic.mmnews.mvp.model.ManageMemberModel;

import rx.functions.Action1;

final class DeleteFamilySuccessAction implements Action1 {

    private final ManageMemberPresenter presenter;

    private DeleteFamilySuccessAction(ManageMemberPresenter presenter) {
        this.presenter = presenter;
    }

    public static Action1 create(ManageMemberPresenter presenter) {
        return new DeleteFamilySuccessAction(presenter);
    }

    @Override
    public void call(Object o) {
        presenter.handleDeleteFamilySuccess((ApiResponseObj<ManageMemberModel>) o);
    }
}
