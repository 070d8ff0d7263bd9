package com.cmic.mmnews.topic.mvp.actions;

import rx.a_2;
import rx.e_2;

/**
 * Carries the like flag and topic id into fetchLike. The argument is cast to e_2.
 */
final class LikeSubscriber implements a_2.b {
    private final TopicDetailPresenter2 presenter;
    private final boolean like;
    private final int topicId;

    private LikeSubscriber(TopicDetailPresenter2 presenter, boolean like, int topicId) {
        this.presenter = presenter;
        this.like = like;
        this.topicId = topicId;
    }

    public static a_2.b create(TopicDetailPresenter2 presenter, boolean like, int topicId) {
        return new LikeSubscriber(presenter, like, topicId);
    }

    @Override
    public void a(Object subscriber) {
        presenter.fetchLike(like, topicId, (e_2) subscriber);
    }
}
