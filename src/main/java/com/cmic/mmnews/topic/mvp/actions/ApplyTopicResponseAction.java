/*
 * Success callback that remembers which page was requested: create captures a TopicDetailPresenter
 * and a page number, and each call forwards both to onCommentsLoaded.
 */
package com.cmic.mmnews.topic.mvp.actions;

import com.cmic.mmnews.common.api.model.ApiResponseObj;

import rx.functions.Action1;

final class ApplyTopicResponseAction implements Action1 {
    private final TopicDetailPresenter controller;
    private final int page;

    private ApplyTopicResponseAction(TopicDetailPresenter controller, int page) {
        this.controller = controller;
        this.page = page;
    }

    public static Action1 create(TopicDetailPresenter controller, int page) {
        return new ApplyTopicResponseAction(controller, page);
    }

    @Override
    public void call(Object o) {
        // The page comes from creation time and not from the response, so the presenter learns
        // which request this result answers.
        this.controller.onCommentsLoaded(page, (ApiResponseObj) o);
    }
}
