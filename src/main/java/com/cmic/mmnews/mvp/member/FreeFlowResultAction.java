/*
 * Success callback for loadFreeFlowOrder: the raw value is cast to
 * ApiResponseObj2<FreeFlowHandler> and passed to MainPresenter.handleFreeFlowResult, so a value
 * that is not an ApiResponseObj2 fails with ClassCastException.
 */
package com.cmic.mmnews.mvp.member;

import com.cmic.mmnews.common.api.model.ApiResponseObj2;
import com.cmic.mmnews.logic.model.FreeFlowHandler;

import rx.functions.Action1;

final class FreeFlowResultAction implements Action1 {
    private final MainPresenter presenter;
    private FreeFlowResultAction(MainPresenter presenter) {
        this.presenter = presenter;
    }

    public static Action1 create(MainPresenter presenter) {
        return new FreeFlowResultAction(presenter);
    }

    @Override
    public void call(Object result) {
        presenter.handleFreeFlowResult(((ApiResponseObj2<FreeFlowHandler>) result));
    }
}
