package com.cmic.mmnews.topic.mvp.actions;

import rx.a_2;
import rx.e_2;

/**
 * Carries the detail request arguments into fetchTopicDetail. The argument must be an e_2, or the
 * cast throws ClassCastException.
 */
final class DetailSubscriber implements a_2.b {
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

    public static a_2.b create(TopicDetailPresenter2 presenter, int topicId, int pageSize, int commentPageSize) {
        return new DetailSubscriber(presenter, topicId, pageSize, commentPageSize);
    }

    @Override
    public void a(Object subscriber) {
        presenter.fetchTopicDetail(topicId, pageSize, commentPageSize, (e_2) subscriber);
    }
}
