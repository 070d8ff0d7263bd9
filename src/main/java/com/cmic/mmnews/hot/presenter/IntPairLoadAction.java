/*
 * Observable source. On each subscription it calls the presenter's fetchComments with the page and
 * page size fixed at creation, and passes the subscriber that results go to. Subscribing again
 * repeats the same request.
 */
package com.cmic.mmnews.hot.presenter;

import rx.Observable;
import rx.Subscriber;

 final class IntPairLoadAction implements Observable.OnSubscribe {
    private final NewsDetailPresenter loader;
    private final int page;
    private final int pageSize;

    private IntPairLoadAction(NewsDetailPresenter loader, int page, int pageSize) {
        this.loader = loader;
        this.page = page;
        this.pageSize = pageSize;
    }

    public static Observable.OnSubscribe create(NewsDetailPresenter loader, int page, int pageSize) {
        return new IntPairLoadAction(loader,page,pageSize);
    }

    @Override public void call(Object o) {
        loader.fetchComments(page,pageSize, (Subscriber) o);
    }
}
