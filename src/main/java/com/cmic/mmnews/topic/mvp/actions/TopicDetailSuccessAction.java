/*
 * Success callback for the topic-detail request; it casts the emitted item to ApiResponseObj and
 * passes it to onTopicDetailLoaded, which hands the TopicDetailModel payload to the view if the
 * view is still attached.
 */
package com.cmic.mmnews.topic.mvp.actions;

import com.cmic.mmnews.common.api.model.ApiResponseObj;

final class TopicDetailSuccessAction implements rx.functions.Action1 {
    private final TopicDetailPresenter2 presenter;

    private TopicDetailSuccessAction(TopicDetailPresenter2 presenter) {
        this.presenter = presenter;
    }

    public static rx.functions.Action1 create(TopicDetailPresenter2 presenter) {
        return new TopicDetailSuccessAction(presenter);
    }

    @Override
    public void call(Object data) {
        presenter.onTopicDetailLoaded((ApiResponseObj) data);
    }
}
