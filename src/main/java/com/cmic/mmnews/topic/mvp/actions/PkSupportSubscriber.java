package com.cmic.mmnews.topic.mvp.actions;

import rx.a_2;
import rx.e_2;

/**
 * Carries the PK side and topic id into fetchPkSupport. The argument is cast to e_2.
 */
final class PkSupportSubscriber implements a_2.b {
    private final TopicDetailPresenter2 presenter;
    private final Boolean isLeft;
    private final int topicId;

    private PkSupportSubscriber(TopicDetailPresenter2 presenter, Boolean isLeft, int topicId) {
        this.presenter = presenter;
        this.isLeft = isLeft;
        this.topicId = topicId;
    }

    public static a_2.b create(TopicDetailPresenter2 presenter, Boolean isLeft, int topicId) {
        return new PkSupportSubscriber(presenter, isLeft, topicId);
    }

    @Override
    public void a(Object subscriber) {
        presenter.fetchPkSupport(isLeft, topicId, (e_2) subscriber);
    }
}
