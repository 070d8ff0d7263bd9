/*
 * Deferred load step for an RxJava Observable. It captures a TopicDetailPresenter2, a page, a tag
 * and a page size, and passes them with the subscriber to fetchComment each time something
 * subscribes.
 */
package com.cmic.mmnews.topic.mvp.actions;

import rx.Observable;
import rx.Subscriber;

final class LoadTaggedPageAction implements Observable.OnSubscribe {
    private final TopicDetailPresenter2 source;
    private final String tag;
    private final int page;
    private final int pageSize;

    /**
     * The parameters come in the order page, tag, pageSize, which differs from the field order;
     * callers must follow the parameter order.
     */
    private LoadTaggedPageAction(TopicDetailPresenter2 source, int page, String tag, int pageSize) {
        this.source = source;
        this.page = page;
        this.tag = tag;
        this.pageSize = pageSize;
    }

    public static Observable.OnSubscribe create(TopicDetailPresenter2 source, int page, String tag, int pageSize) {
        return new LoadTaggedPageAction(source, page, tag, pageSize);
    }

    @Override
    public void call(Object o) {
        // The argument order for fetchComment is page, tag, pageSize, then the subscriber.
        this.source.fetchComment(page, tag, pageSize, (Subscriber) o);
    }
}
