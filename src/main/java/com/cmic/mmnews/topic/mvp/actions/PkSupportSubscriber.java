/*
 * Adapts a PK vote to an RxJava OnSubscribe. submitPkSupport creates it with the side parsed from
 * JSON and the topic id, and on subscription call passes both with the subscriber to
 * fetchPkSupport, which emits the service response or an error.
 */
package com.cmic.mmnews.topic.mvp.actions;

import rx.Observable;
import rx.Subscriber;

/**
 * Carries the PK side and topic id into fetchPkSupport. The argument is cast to Subscriber.
 */
final class PkSupportSubscriber implements Observable.OnSubscribe {
    private final TopicDetailPresenter2 presenter;
    private final Boolean isLeft;
    private final int topicId;

    private PkSupportSubscriber(TopicDetailPresenter2 presenter, Boolean isLeft, int topicId) {
        this.presenter = presenter;
        this.isLeft = isLeft;
        this.topicId = topicId;
    }

    public static Observable.OnSubscribe create(TopicDetailPresenter2 presenter, Boolean isLeft, int topicId) {
        return new PkSupportSubscriber(presenter, isLeft, topicId);
    }

    @Override
    public void call(Object subscriber) {
        presenter.fetchPkSupport(isLeft, topicId, (Subscriber) subscriber);
    }
}
