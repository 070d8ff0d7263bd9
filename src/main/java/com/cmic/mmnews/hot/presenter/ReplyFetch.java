/*
 * Defers a reply post until subscription. Each subscribe calls requestReplyComment with the values
 * fixed at creation, so subscribing twice posts twice. The two trailing ints are stored in newsId
 * and pageNo, then sent on as articalId and contentType.
 */
package com.cmic.mmnews.hot.presenter;

import rx.Observable;
import rx.Subscriber;

final class ReplyFetch implements Observable.OnSubscribe {
    private final CommentPresenter presenter;
    private final int commentId;
    private final String content;
    private final int newsId;
    private final int pageNo;

    private ReplyFetch(CommentPresenter commentPresenter, int i, String str, int i2, int i3) {
        this.presenter = commentPresenter;
        this.commentId = i;
        this.content = str;
        this.newsId = i2;
        this.pageNo = i3;
    }

    public static Observable.OnSubscribe create(CommentPresenter presenter, int i, String str, int i2, int i3) {
        return new ReplyFetch(presenter, i, str, i2, i3);
    }

    @Override
    public void call(final Object obj) {
        this.presenter.requestReplyComment(this.commentId, this.content, this.newsId, this.pageNo, (Subscriber) obj);
    }
}
