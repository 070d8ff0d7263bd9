/*
 * Success callback for RxJava that binds a TopicDetailPresenter and a boolean flag when it is
 * created; each call casts the item to ApiResponseObj and forwards it to onDetailLoaded.
 */
package com.cmic.mmnews.topic.mvp.actions;

import com.cmic.mmnews.common.api.model.ApiResponseObj;

import rx.functions.Action1;

final class ApplyTopicFlagResponseAction implements Action1 {
    private final TopicDetailPresenter controller;
    private final boolean flag;

    private ApplyTopicFlagResponseAction(TopicDetailPresenter controller, boolean flag) {
        this.controller = controller;
        this.flag = flag;
    }

    public static Action1 create(TopicDetailPresenter controller, boolean flag) {
        return new ApplyTopicFlagResponseAction(controller, flag);
    }

    @Override
    public void call(Object o) {
        // The captured flag travels with the response, so the presenter can tell which kind of
        // detail request this result belongs to.
        this.controller.onDetailLoaded(this.flag, (ApiResponseObj) o);
    }
}
