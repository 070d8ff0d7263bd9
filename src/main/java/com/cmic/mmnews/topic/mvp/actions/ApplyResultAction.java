/*
 * Wraps a TopicDetailPresenter2 as an RxJava Action1 for success callbacks: each call casts the
 * emitted item to ApiResponseObj and hands it to onCommentTopicLoaded on the captured presenter.
 */
package com.cmic.mmnews.topic.mvp.actions;

import com.cmic.mmnews.common.api.model.ApiResponseObj;

import rx.functions.Action1;

final class ApplyResultAction implements Action1 {
    private final TopicDetailPresenter2 source;

    private ApplyResultAction(TopicDetailPresenter2 source) {
        this.source = source;
    }

    public static Action1 create(TopicDetailPresenter2 source) {
        return new ApplyResultAction(source);
    }

    @Override
    public void call(Object o) {
        this.source.onCommentTopicLoaded((ApiResponseObj) o);
    }
}
