package com.cmic.mmnews.hot.presenter;

import rx.functions.Action1;

/**
 * Error callback for an image-detail fetch. It forwards the throwable to onImageDetailError.
 */
final class ErrorReporter implements Action1 {
    private final NewsDetailPresenter2 presenter;

    private ErrorReporter(NewsDetailPresenter2 presenter) {
        this.presenter = presenter;
    }

    public static Action1 create(NewsDetailPresenter2 presenter) {
        return new ErrorReporter(presenter);
    }

    @Override
    public void call(final Object obj) {
        this.presenter.onImageDetailError((Throwable) obj);
    }
}
