/*
 * Adapts a TopicDetailPresenter2 into an RxJava Action1 error callback: each call casts its
 * argument to Throwable and passes it to onAttentionError on the presenter given to create.
 */
package com.cmic.mmnews.topic.mvp.actions;

import rx.functions.Action1;

final class ApplyErrorAction implements Action1 {

    private final TopicDetailPresenter2 source;

    private ApplyErrorAction(TopicDetailPresenter2 source) {
        this.source = source;
    }

    public static Action1 create(TopicDetailPresenter2 source) {
        return new ApplyErrorAction(source);
    }

    @Override
    public void call(Object o) {
        this.source.onAttentionError((Throwable) o);
    }
}
