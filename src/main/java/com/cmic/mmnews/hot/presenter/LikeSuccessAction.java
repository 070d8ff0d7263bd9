/*
 * Success callback for a like request: it pairs each emitted response with the like flag fixed at
 * creation and passes both to onLikeCommentResult, which still checks whether the response
 * succeeded.
 */
package com.cmic.mmnews.hot.presenter;

import com.cmic.mmnews.common.api.model.ApiResponseObj;

import rx.functions.Action1;

final class LikeSuccessAction implements Action1 {
    private final CommentPresenter presenter;
    private final boolean like;

    private LikeSuccessAction(CommentPresenter presenter, boolean z) {
        this.presenter = presenter;
        this.like = z;
    }

    public static Action1 create(CommentPresenter presenter, boolean z) {
        return new LikeSuccessAction(presenter, z);
    }

    @Override
    public void call(final Object obj) {
        this.presenter.onLikeCommentResult(this.like, (ApiResponseObj) obj);
    }
}
