/*
 * Success callback for comment posts. It casts the emitted value to ApiResponseObj and passes it
 * to the presenter's onCommentPosted, which dismisses the dialog and opens the comment page.
 */
package com.cmic.mmnews.hot.presenter;

import com.cmic.mmnews.common.api.model.ApiResponseObj;

import rx.functions.Action1;

final class CommentSuccessAction implements Action1 {
    private final NewsDetailPresenter2 presenter;
    private CommentSuccessAction(NewsDetailPresenter2 presenter) {
        this.presenter = presenter;
    }

    public static Action1 create(NewsDetailPresenter2 presenter) {
        return new CommentSuccessAction(presenter);
    }

    @Override
    public void call(Object response) {
        presenter.onCommentPosted((ApiResponseObj) response);
    }
}
