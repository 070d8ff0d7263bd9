/*
 * Success callback for a reply post: it casts each emitted object to the raw ApiResponseObj and
 * passes it to onReplyCommentSuccess, which gives only its msg to the view.
 */
package com.cmic.mmnews.hot.presenter;

import com.cmic.mmnews.common.api.model.ApiResponseObj;

import rx.functions.Action1;

final class ReplySuccessAction implements Action1 {
    private final CommentPresenter presenter;

    private ReplySuccessAction(CommentPresenter presenter) {
        this.presenter = presenter;
    }

    public static Action1 create(CommentPresenter presenter) {
        return new ReplySuccessAction(presenter);
    }

    @Override
    public void call(final Object obj) {
        this.presenter.onReplyCommentSuccess((ApiResponseObj) obj);
    }
}
