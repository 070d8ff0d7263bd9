/*
 * Receives each value the observable emits, casts it to ApiResponseObj and passes it to the
 * presenter's onCommentsLoaded. Any other type fails the cast.
 */
package com.cmic.mmnews.hot.presenter;

import com.cmic.mmnews.common.api.model.ApiResponseObj;

import rx.functions.Action1;

final class ApiResponseAction implements Action1 {
    private final NewsDetailPresenter loader;

    private ApiResponseAction(NewsDetailPresenter loader) {
        this.loader = loader;
    }

    public static Action1 create(NewsDetailPresenter loader) {
        return new ApiResponseAction(loader);
    }

    @Override public void call(Object o) {
        loader.onCommentsLoaded((ApiResponseObj) o);
    }
}
