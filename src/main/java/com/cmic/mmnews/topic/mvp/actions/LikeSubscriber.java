/*
 * Adapts a like or unlike request to an RxJava OnSubscribe. submitLike builds it through create
 * with the flag and topic id, and on subscription call forwards them with the subscriber to
 * fetchLike, which emits the service response or an error.
 */
package com.cmic.mmnews.topic.mvp.actions;

import rx.Observable;
import rx.Subscriber;

/**
 * Carries the like flag and topic id into fetchLike. The argument is cast to Subscriber.
 */
final class LikeSubscriber implements Observable.OnSubscribe {
    private final TopicDetailPresenter2 presenter;
    private final boolean like;
    private final int topicId;

    private LikeSubscriber(TopicDetailPresenter2 presenter, boolean like, int topicId) {
        this.presenter = presenter;
        this.like = like;
        this.topicId = topicId;
    }

    public static Observable.OnSubscribe create(TopicDetailPresenter2 presenter, boolean like, int topicId) {
        return new LikeSubscriber(presenter, like, topicId);
    }

    @Override
    public void call(Object subscriber) {
        presenter.fetchLike(like, topicId, (Subscriber) subscriber);
    }
}
