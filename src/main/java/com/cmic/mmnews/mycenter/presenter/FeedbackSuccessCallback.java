/*
 * Rx success action for feedback: create binds a FeedbackPresenter, and call casts each emitted
 * item to ApiResponseObj of FeedbackUpdateInfoModel and passes it to onSubmitSuccess.
 */
package com.cmic.mmnews.mycenter.presenter;

import com.cmic.mmnews.common.api.model.ApiResponseObj;
import com.cmic.mmnews.mycenter.model.FeedbackUpdateInfoModel;

import rx.functions.Action1;

final class FeedbackSuccessCallback implements Action1 {
    private final FeedbackPresenter presenter;

    private FeedbackSuccessCallback(FeedbackPresenter presenter) {
        this.presenter = presenter;
    }

    public static Action1 create(FeedbackPresenter presenter) {
        return new FeedbackSuccessCallback(presenter);
    }

    @Override
    public void call(Object o) {
        presenter.onSubmitSuccess((ApiResponseObj<FeedbackUpdateInfoModel>) o);
    }
}
