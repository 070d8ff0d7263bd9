/*
 * Deferred load step for an RxJava Observable. It captures a TopicDetailPresenter, a boolean flag
 * and a page, and passes them with the subscriber to fetchDetail when something subscribes.
 */
package com.cmic.mmnews.topic.mvp.actions;

import rx.Observable;
import rx.Subscriber;

final class LoadTopicFlagAction implements Observable.OnSubscribe {
    private final TopicDetailPresenter controller;
    private final boolean flag;
    private final int page;

    private LoadTopicFlagAction(TopicDetailPresenter controller, boolean flag, int page) {
        this.controller = controller;
        this.flag = flag;
        this.page = page;
    }

    public static Observable.OnSubscribe create(TopicDetailPresenter controller, boolean flag, int page) {
        return new LoadTopicFlagAction(controller, flag, page);
    }

    @Override
    public void call(Object o) {
        // Each subscription starts a new fetch with the same captured flag and page.
        this.controller.fetchDetail(flag, page, (Subscriber) o);
    }
}
