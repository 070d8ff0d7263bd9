/*
 * Adapts a topic-detail request to an RxJava OnSubscribe. create stores the presenter, topic id
 * and both page sizes. When the Observable is subscribed, call passes them with the subscriber to
 * the presenter's fetchTopicDetail, which does the service call and emits either the response or
 * an error on that subscriber.
 */
package com.cmic.mmnews.topic.mvp.actions;

import rx.Observable;
import rx.Subscriber;

/**
 * Carries the detail request arguments into fetchTopicDetail. The argument must be a Subscriber,
 * or the cast throws ClassCastException.
 */
final class DetailSubscriber implements Observable.OnSubscribe {
    private final TopicDetailPresenter2 presenter;
    private final int topicId;
    private final int pageSize;
    private final int commentPageSize;

    private DetailSubscriber(TopicDetailPresenter2 presenter, int topicId, int pageSize, int commentPageSize) {
        this.presenter = presenter;
        this.topicId = topicId;
        this.pageSize = pageSize;
        this.commentPageSize = commentPageSize;
    }

    public static Observable.OnSubscribe create(TopicDetailPresenter2 presenter, int topicId, int pageSize, int commentPageSize) {
        return new DetailSubscriber(presenter, topicId, pageSize, commentPageSize);
    }

    @Override
    public void call(Object subscriber) {
        presenter.fetchTopicDetail(topicId, pageSize, commentPageSize, (Subscriber) subscriber);
    }
}
