/*
 * Error callback for the topic-detail request; it casts the emitted value to Throwable and lets
 * onTopicDetailError show the error and choose the view's empty or failed state.
 */
package com.cmic.mmnews.topic.mvp.actions;

final class TopicDetailErrorAction implements rx.functions.Action1 {
    private final TopicDetailPresenter2 presenter;

    private TopicDetailErrorAction(TopicDetailPresenter2 presenter) {
        this.presenter = presenter;
    }

    public static rx.functions.Action1 create(TopicDetailPresenter2 presenter) {
        return new TopicDetailErrorAction(presenter);
    }

    @Override
    public void call(Object t) {
        presenter.onTopicDetailError((Throwable) t);
    }

}
