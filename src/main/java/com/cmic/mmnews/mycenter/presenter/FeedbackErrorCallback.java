/*
 * Rx error action for feedback submission: create binds a FeedbackPresenter, and call casts the
 * emitted object to Throwable and hands it to onSubmitError.
 */
package com.cmic.mmnews.mycenter.presenter;

import rx.functions.Action1;

final class FeedbackErrorCallback implements Action1 {
    private final FeedbackPresenter presenter;

    private FeedbackErrorCallback(FeedbackPresenter presenter) {
        this.presenter = presenter;
    }

    public static Action1 create(FeedbackPresenter presenter) {
        return new FeedbackErrorCallback(presenter);
    }

    @Override
    public void call(Object o) {
        presenter.onSubmitError((Throwable) o);
    }
}
