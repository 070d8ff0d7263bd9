/*
 * Casts each received value to Throwable and passes it to the presenter's onLikeCommentFailure,
 * together with the refresh flag fixed when the action was created.
 */
package com.cmic.mmnews.hot.presenter;

import rx.functions.Action1;

final class BoolErrorAction implements Action1 {
    private final NewsDetailPresenter loader;
    private final boolean refresh;

    private BoolErrorAction(NewsDetailPresenter loader, boolean refresh) {
        this.loader = loader;
        this.refresh = refresh;
    }

    public static Action1 create(NewsDetailPresenter loader, boolean refresh) {
        return new BoolErrorAction(loader,refresh);
    }

    @Override public void call(Object o) {
        loader.onLikeCommentFailure(refresh,(Throwable) o);
    }
}
