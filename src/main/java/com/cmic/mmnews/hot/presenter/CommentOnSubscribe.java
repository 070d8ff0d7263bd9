/*
 * Stores the arguments of one comment post. Each subscription to the Observable built from it
 * calls the presenter's fetchCommentResult, which emits the server response or an error to that
 * subscriber.
 */
package com.cmic.mmnews.hot.presenter;

import rx.Observable;
import rx.Subscriber;

final class CommentOnSubscribe implements Observable.OnSubscribe {
    private final int newsId;
    private final String content;
    private final int parentId;
    private final NewsDetailPresenter2 presenter;

    private CommentOnSubscribe(NewsDetailPresenter2 presenter, int newsId, String content, int parentId) {
        this.presenter = presenter;
        this.newsId = newsId;
        this.content = content;
        this.parentId = parentId;
    }

    public static Observable.OnSubscribe create(NewsDetailPresenter2 presenter, int newsId, String content, int parentId) {
        return new CommentOnSubscribe(presenter, newsId, content, parentId);
    }

    @Override
    public void call(Object subscriber) {
        // This runs on every subscribe, so subscribing twice would post the comment twice. The
        // call is synchronous on whatever thread the subscription runs on.
        presenter.fetchCommentResult(newsId, content, parentId, (Subscriber) subscriber);
    }
}
