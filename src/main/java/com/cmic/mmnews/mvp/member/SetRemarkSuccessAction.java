/*
 * Rx success callback for setting a remark: the raw Action1 casts each emitted value to the
 * response type and passes it to ManageMemberPresenter.handleSetRemarkSuccess, which posts a Token
 * and updates the view.
 */
package com.cmic.mmnews.mvp.member;

import com.cmic.mmnews.common.api.model.ApiResponseObj;
import com.cmic.mmnews.mvp.model.ManageMemberModel;

import rx.functions.Action1;

final class SetRemarkSuccessAction implements Action1 {

    private final ManageMemberPresenter presenter;

    private SetRemarkSuccessAction(ManageMemberPresenter presenter) {
        this.presenter = presenter;
    }

    public static Action1 create(ManageMemberPresenter presenter) {
        return new SetRemarkSuccessAction(presenter);
    }

    @Override
    public void call(Object o) {
        presenter.handleSetRemarkSuccess((ApiResponseObj<ManageMemberModel>) o);
    }
}
