/*
 * Observable source. On each subscription it calls the presenter's fetchReportNews with the key
 * and name fixed at creation, and passes the subscriber that results go to. Subscribing again
 * repeats the same request.
 */
package com.cmic.mmnews.hot.presenter;

import rx.Observable;
import rx.Subscriber;

final class StringPairLoadAction implements Observable.OnSubscribe {
    private final NewsDetailPresenter loader;
    private final String key;
    private final String name;

    private StringPairLoadAction(NewsDetailPresenter loader, String key, String name) {
        this.loader = loader;
        this.key = key;
        this.name = name;
    }

    public static Observable.OnSubscribe create(NewsDetailPresenter loader, String key, String name) {
        return new StringPairLoadAction(loader,key,name);
    }

    @Override public void call(Object o) {
        loader.fetchReportNews(key,name,(Subscriber) o);
    }
}
