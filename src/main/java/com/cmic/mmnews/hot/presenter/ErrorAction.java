/*
 * Adapts an Rx error callback to ImageDetailPresenter.handleCollectError. It casts the argument to
 * Throwable and passes along the refresh flag fixed when create built the instance.
 */
package com.cmic.mmnews.hot.presenter;

import rx.functions.Action1;

final class ErrorAction implements Action1 {
    private final ImageDetailPresenter presenter;
    private final boolean refresh;

    private ErrorAction(ImageDetailPresenter presenter, boolean refresh) {
        this.presenter = presenter;
        this.refresh = refresh;
    }

    public static Action1 create(ImageDetailPresenter presenter, boolean refresh) {
        return new ErrorAction(presenter, refresh);
    }

    @Override
    public void call(Object p1) {
        presenter.handleCollectError(refresh, (Throwable) p1);
    }
}
