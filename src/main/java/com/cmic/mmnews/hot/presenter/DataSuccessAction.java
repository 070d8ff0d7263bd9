/*
 * Receives each value the observable emits, casts it to ApiResponseObj and passes it to
 * onNewsDetailLoaded on the presenter given at creation.
 */
package com.cmic.mmnews.hot.presenter;

import com.cmic.mmnews.common.api.model.ApiResponseObj;

import rx.functions.Action1;

final class DataSuccessAction implements Action1 {
    private final NewsDetailPresenter loader;

    private DataSuccessAction(NewsDetailPresenter loader) {
        this.loader = loader;
    }

    public static Action1 create(NewsDetailPresenter loader) {
        return new DataSuccessAction(loader);
    }

    @Override public void call(Object o) {
        loader.onNewsDetailLoaded((ApiResponseObj) o);
    }
}
