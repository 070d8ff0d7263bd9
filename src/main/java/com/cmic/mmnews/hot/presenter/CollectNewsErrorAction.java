/*
 * Adapts an RxJava error callback for the collect-news request. collectNews subscribes it as the
 * error handler, and call casts the emitted object to Throwable and hands it to
 * onCollectNewsFailure together with the isFavored flag fixed at creation.
 */
package com.cmic.mmnews.hot.presenter;

import rx.functions.Action1;

/**
 * 收藏
 */
final class CollectNewsErrorAction implements Action1 {
    private final NewsDetailPresenter presenter;
    private final boolean isFavored;
    private CollectNewsErrorAction(final NewsDetailPresenter presenter, boolean isFavored) {
        this.presenter = presenter;
        this.isFavored = isFavored;
    }
    public static Action1 create(final NewsDetailPresenter presenter, boolean isFavored){
        return new CollectNewsErrorAction(presenter, isFavored);
    }
    @Override
    public void call(Object o) {
        presenter.onCollectNewsFailure(isFavored, (Throwable) o);
    }
}
