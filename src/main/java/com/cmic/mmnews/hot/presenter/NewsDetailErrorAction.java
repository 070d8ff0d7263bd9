/*
 * Error callback for the news detail load. It casts to Throwable and delegates to
 * onNewsDetailError, which resets loading and picks the error page.
 */
package com.cmic.mmnews.hot.presenter;

import rx.functions.Action1;

final class NewsDetailErrorAction implements Action1 {
    private final NewsDetailPresenter2 presenter;
    private NewsDetailErrorAction(NewsDetailPresenter2 presenter) {
        this.presenter = presenter;
    }

    public static Action1 create(NewsDetailPresenter2 presenter) {
        return new NewsDetailErrorAction(presenter);
    }

    @Override
    public void call(Object err) {
        presenter.onNewsDetailError((Throwable) err);
    }
}
