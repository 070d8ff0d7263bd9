/*
 * Error callback for RxJava that binds a TopicDetailPresenter and a boolean flag when it is
 * created, then forwards both to onDetailError on each call.
 */
package com.cmic.mmnews.topic.mvp.actions;

import rx.functions.Action1;

final class ApplyTopicFlagErrorAction implements Action1 {
    private final TopicDetailPresenter controller;
    private final boolean flag;

    private ApplyTopicFlagErrorAction(TopicDetailPresenter controller, boolean flag) {
        this.controller = controller;
        this.flag = flag;
    }

    public static Action1 create(TopicDetailPresenter controller, boolean flag) {
        return new ApplyTopicFlagErrorAction(controller, flag);
    }

    @Override
    public void call(Object o) {
        // The flag fixed at creation goes first, so each error is reported together with the flag
        // of the request that failed.
        this.controller.onDetailError(this.flag, (Throwable) o);
    }
}
