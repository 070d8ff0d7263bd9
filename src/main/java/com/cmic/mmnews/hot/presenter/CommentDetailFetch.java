/*
 * Defers a comment-detail request until subscription. Each time an Observable built around it is
 * subscribed, call runs fetchCommentDetail with the three ids fixed at creation, passing the
 * subscriber along so the presenter emits into it.
 */
package com.cmic.mmnews.hot.presenter;

import rx.Observable;
import rx.Subscriber;

final class CommentDetailFetch implements Observable.OnSubscribe {
    private final CommentPresenter presenter;
    private final int newsId;
    private final int commentId;
    private final int pageNo;

    private CommentDetailFetch(CommentPresenter presenter, int i, int i2, int i3) {
        this.presenter = presenter;
        this.newsId = i;
        this.commentId = i2;
        this.pageNo = i3;
    }

    public static Observable.OnSubscribe create(CommentPresenter presenter, int i, int i2, int i3) {
        return new CommentDetailFetch(presenter, i, i2, i3);
    }

    @Override
    public void call(final Object obj) {
        this.presenter.fetchCommentDetail(this.newsId, this.commentId, this.pageNo, (Subscriber) obj);
    }
}
