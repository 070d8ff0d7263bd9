/*
 * Wraps a TopicDetailPresenter2 as an RxJava Action1 for success callbacks: each call casts the
 * emitted item to ApiResponseObj and passes it to onAttentionLoaded, so any other item type throws
 * ClassCastException.
 */
package com.cmic.mmnews.topic.mvp.actions;

import com.cmic.mmnews.common.api.model.ApiResponseObj;

import rx.functions.Action1;

final class ApplyResponseAction implements Action1 {
    private final TopicDetailPresenter2 source;

    private ApplyResponseAction(TopicDetailPresenter2 source) {
        this.source = source;
    }

    public static Action1 create(TopicDetailPresenter2 source) {
        return new ApplyResponseAction(source);
    }

    @Override
    public void call(Object o) {
        this.source.onAttentionLoaded((ApiResponseObj) o);
    }
}
