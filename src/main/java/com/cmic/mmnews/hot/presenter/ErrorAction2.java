/*
 * Error callback that casts each received value to Throwable and passes it to onNewsDetailError on
 * the presenter given at creation.
 */
package com.cmic.mmnews.hot.presenter;

import rx.functions.Action1;

final class ErrorAction2 implements Action1  {
    private final NewsDetailPresenter loader;

    private ErrorAction2(NewsDetailPresenter loader) {
        this.loader = loader;
    }

    public static Action1 create(NewsDetailPresenter loader) {
        return new ErrorAction2(loader);
    }

    @Override public void call(Object o) {
        loader.onNewsDetailError((Throwable) o);
    }
}
