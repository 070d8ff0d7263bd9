/*
 * Deferred load step for an RxJava Observable: create captures a TopicDetailPresenter2, a page and
 * a page size. On each subscription, call passes them with the subscriber to
 * fetchRecommendAttention, so no request runs until something subscribes.
 */
package com.cmic.mmnews.topic.mvp.actions;

import rx.Observable;
import rx.Subscriber;

final class LoadPageAction implements Observable.OnSubscribe {
    private final TopicDetailPresenter2 source;
    private final int page;
    private final int pageSize;

    private LoadPageAction(TopicDetailPresenter2 source, int page, int pageSize) {
        this.source = source;
        this.page = page;
        this.pageSize = pageSize;
    }

    public static Observable.OnSubscribe create(TopicDetailPresenter2 source, int page, int pageSize) {
        return new LoadPageAction(source, page, pageSize);
    }

    @Override
    public void call(Object o) {
        // Each new subscription runs the fetch again with the same page and page size.
        this.source.fetchRecommendAttention(page, pageSize, (Subscriber) o);
    }
}
