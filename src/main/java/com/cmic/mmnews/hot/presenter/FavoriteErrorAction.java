/*
 * Error callback for favorite requests. It casts the error to Throwable and hands it to
 * onFavoriteError, which dismisses the dialog and picks the message.
 */
package com.cmic.mmnews.hot.presenter;

import rx.functions.Action1;

final class FavoriteErrorAction implements Action1 {
    private final NewsDetailPresenter2 presenter;
    private FavoriteErrorAction(NewsDetailPresenter2 presenter) {
        this.presenter = presenter;
    }

    public static Action1 create(NewsDetailPresenter2 presenter) {
        return new FavoriteErrorAction(presenter);
    }

    @Override
    public void call(Object err) {
        presenter.onFavoriteError((Throwable) err);
    }
}
