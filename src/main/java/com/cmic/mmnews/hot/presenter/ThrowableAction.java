/*
 * Error callback that casts each received value to Throwable and passes it to onCommentsError on
 * the presenter given at creation.
 */
package com.cmic.mmnews.hot.presenter;

import rx.functions.Action1;

final class ThrowableAction implements Action1 {
    private final NewsDetailPresenter loader;

    private ThrowableAction(NewsDetailPresenter loader) {
        this.loader = loader;
    }

    public static Action1 create(NewsDetailPresenter loader) {
        return new ThrowableAction(loader);
    }

    @Override public void call(Object o) {
        loader.onCommentsError((Throwable) o);
    }
}
