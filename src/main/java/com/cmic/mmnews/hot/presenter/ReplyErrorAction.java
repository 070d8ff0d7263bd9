/*
 * Error callback for a reply post: it casts the emitted object to Throwable and forwards it to
 * onReplyCommentError, which logs it, shows it and notifies the view.
 */
package com.cmic.mmnews.hot.presenter;

import rx.functions.Action1;

final class ReplyErrorAction implements Action1 {
    private final CommentPresenter presenter;

    private ReplyErrorAction(CommentPresenter presenter) {
        this.presenter = presenter;
    }

    public static Action1 create(CommentPresenter presenter) {
        return new ReplyErrorAction(presenter);
    }

    @Override
    public void call(final Object obj) {
        this.presenter.onReplyCommentError((Throwable) obj);
    }
}
