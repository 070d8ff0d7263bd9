/*
 * Receives each value the observable emits, casts it to ApiResponseObj and passes it to the
 * presenter's onReportResult. Any other type fails the cast.
 */
package com.cmic.mmnews.hot.presenter;

import com.cmic.mmnews.common.api.model.ApiResponseObj;

import rx.functions.Action1;

final class ApiSuccessAction implements Action1 {
    private final NewsDetailPresenter loader;

    private ApiSuccessAction(NewsDetailPresenter loader) {
        this.loader = loader;
    }

    public static Action1 create(NewsDetailPresenter loader) {
        return new ApiSuccessAction(loader);
    }

    @Override public void call(Object o) {
        loader.onReportResult((ApiResponseObj) o);
    }
}
