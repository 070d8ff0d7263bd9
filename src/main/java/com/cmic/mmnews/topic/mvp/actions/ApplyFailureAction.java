/*
 * Wraps a TopicDetailPresenter2 as an RxJava Action1 for error callbacks: each call casts the
 * argument to Throwable and forwards it to onCommentTopicError on the captured presenter.
 */
package com.cmic.mmnews.topic.mvp.actions;

import rx.functions.Action1;

final class ApplyFailureAction implements Action1 {
    private final TopicDetailPresenter2 source;

    private ApplyFailureAction(TopicDetailPresenter2 source) {
        this.source = source;
    }

    public static Action1 create(TopicDetailPresenter2 source) {
        return new ApplyFailureAction(source);
    }

    @Override
    public void call(Object o) {
        this.source.onCommentTopicError((Throwable) o);
    }
}
