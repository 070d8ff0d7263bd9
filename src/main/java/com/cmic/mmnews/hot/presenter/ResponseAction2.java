package com.cmic.mmnews.hot.presenter;

import com.cmic.mmnews.common.api.model.ApiResponseObj;

import rx.functions.Action1;

/**
 * Success callback for the image-detail like request. It hands each emitted ApiResponseObj to
 * onLikeSuccess.
 */
final class ResponseAction2 implements Action1 {
    private final NewsDetailPresenter2 presenter;

    private ResponseAction2(NewsDetailPresenter2 presenter) {
        this.presenter = presenter;
    }

    public static Action1 create(NewsDetailPresenter2 presenter) {
        return new ResponseAction2(presenter);
    }

    @Override
    public void call(final Object obj) {
        this.presenter.onLikeSuccess((ApiResponseObj) obj);
    }
}
