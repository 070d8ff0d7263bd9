/*
 * Wraps a TopicDetailPresenter as an RxJava Action1 error callback: each call casts the argument
 * to Throwable and hands it to onCommentsError on the presenter passed to create.
 */
package com.cmic.mmnews.topic.mvp.actions;

import rx.functions.Action1;

final class ApplyTopicErrorAction implements Action1 {
    private final TopicDetailPresenter controller;

    private ApplyTopicErrorAction(TopicDetailPresenter controller) {
        this.controller = controller;
    }

    public static Action1 create(TopicDetailPresenter controller) {
        return new ApplyTopicErrorAction(controller);
    }

    @Override
    public void call(Object o) {
        this.controller.onCommentsError((Throwable) o);
    }
}
