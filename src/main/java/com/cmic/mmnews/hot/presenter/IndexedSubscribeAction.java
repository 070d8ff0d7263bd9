package com.cmic.mmnews.hot.presenter;

import rx.Observable;
import rx.Subscriber;

/**
 * Each subscription calls fetchLike again with the index fixed at creation, so every
 * subscribe sends a new request.
 */
final class IndexedSubscribeAction implements Observable.OnSubscribe {
    private final NewsDetailPresenter2 presenter;
    private final int index;

    private IndexedSubscribeAction(NewsDetailPresenter2 presenter, int i) {
        this.presenter = presenter;
        this.index = i;
    }

    public static Observable.OnSubscribe create(NewsDetailPresenter2 presenter, int i) {
        return new IndexedSubscribeAction(presenter, i);
    }

    @Override
    public void call(final Object obj) {
        this.presenter.fetchLike(this.index, (Subscriber) obj);
    }
}
