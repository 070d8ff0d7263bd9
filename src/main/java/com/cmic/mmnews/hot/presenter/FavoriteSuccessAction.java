/*
 * Success callback for favorite requests. It casts the emitted value to ApiResponseObj and passes
 * it to onFavoriteSuccess, where the local favorited flag is flipped.
 */
package com.cmic.mmnews.hot.presenter;

import com.cmic.mmnews.common.api.model.ApiResponseObj;

import rx.functions.Action1;

final class FavoriteSuccessAction implements Action1 {
    private final NewsDetailPresenter2 presenter;
    private FavoriteSuccessAction(NewsDetailPresenter2 presenter) {
        this.presenter = presenter;
    }

    public static Action1 create(NewsDetailPresenter2 presenter) {
        return new FavoriteSuccessAction(presenter);
    }

    @Override
    public void call(Object response) {
        presenter.onFavoriteSuccess((ApiResponseObj) response);
    }
}
