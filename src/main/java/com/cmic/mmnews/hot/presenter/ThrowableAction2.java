package com.cmic.mmnews.hot.presenter;

import rx.functions.Action1;

/**
 * Error callback for the image-detail like request. It forwards the throwable to
 * onLikeError.
 */
final class ThrowableAction2 implements Action1 {
    private final NewsDetailPresenter2 presenter;

    private ThrowableAction2(NewsDetailPresenter2 presenter) {
        this.presenter = presenter;
    }

    public static Action1 create(NewsDetailPresenter2 presenter) {
        return new ThrowableAction2(presenter);
    }

    @Override
    public void call(final Object obj) {
        this.presenter.onLikeError((Throwable) obj);
    }
}
