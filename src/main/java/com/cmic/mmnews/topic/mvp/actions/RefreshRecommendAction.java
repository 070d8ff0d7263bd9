/*
 * Success callback for the PK vote. It keeps the topic id and side chosen in submitPkSupport, and
 * when the response arrives it hands them with the response to onPkSupportResult, which refreshes
 * the view's recommendation list on success.
 */
package com.cmic.mmnews.topic.mvp.actions;

import com.cmic.mmnews.common.api.model.ApiResponseObj;

final class RefreshRecommendAction implements rx.functions.Action1 {
    private final TopicDetailPresenter2 presenter;
    private final int topicId;
    private final Boolean isLeft;

    private RefreshRecommendAction(TopicDetailPresenter2 presenter, int topicId, Boolean isLeft) {
        this.presenter = presenter;
        this.topicId = topicId;
        this.isLeft = isLeft;
    }

    public static rx.functions.Action1 create(TopicDetailPresenter2 presenter, int topicId, Boolean isLeft) {
        return new RefreshRecommendAction(presenter, topicId, isLeft);
    }

    @Override
    public void call(Object data) {
        presenter.onPkSupportResult(topicId, isLeft, (ApiResponseObj) data);
    }
}
