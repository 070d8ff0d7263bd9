/*
 * Success callback for the comment-detail load: it casts each emitted object to the raw
 * ApiResponseObj and hands it to onCommentDetailSuccess, which clears the loading flag and passes
 * the data on to the view.
 */
package com.cmic.mmnews.hot.presenter;

import com.cmic.mmnews.common.api.model.ApiResponseObj;

import rx.functions.Action1;

final class DetailSuccessAction implements Action1 {
    private final CommentPresenter presenter;

    private DetailSuccessAction(CommentPresenter presenter) {
        this.presenter = presenter;
    }

    public static Action1 create(CommentPresenter presenter) {
        return new DetailSuccessAction(presenter);
    }

    @Override
    public void call(final Object obj) {
        this.presenter.onCommentDetailSuccess((ApiResponseObj) obj);
    }
}
