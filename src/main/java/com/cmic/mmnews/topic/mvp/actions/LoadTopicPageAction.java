/*
 * Deferred load step for an RxJava Observable. It captures a TopicDetailPresenter, a group id, a
 * page and a page size, and passes them with the subscriber to fetchComments on each subscription.
 */
package com.cmic.mmnews.topic.mvp.actions;

import rx.Observable;
import rx.Subscriber;

final class LoadTopicPageAction implements Observable.OnSubscribe {
    private final TopicDetailPresenter controller;
    private final int groupId;
    private final int page;
    private final int pageSize;

    /**
     * groupId comes first, ahead of the page and the page size; the factory and fetchComments use
     * the same order.
     */
    private LoadTopicPageAction(TopicDetailPresenter controller, int groupId, int page, int pageSize) {
        this.controller = controller;
        this.groupId = groupId;
        this.page = page;
        this.pageSize = pageSize;
    }

    public static Observable.OnSubscribe create(TopicDetailPresenter controller, int groupId, int page, int pageSize) {
        return new LoadTopicPageAction(controller, groupId, page, pageSize);
    }

    @Override
    public void call(Object o) {
        this.controller.fetchComments(groupId, page, pageSize, (Subscriber) o);
    }
}
