/*
 * Runs the post-comment request on subscription. commentNews creates it with the news id, comment
 * text and firstPostId, and call hands these plus the subscriber to fetchCommentNews. That method
 * emits the response only when the service reports success, and an error otherwise.
 */
package com.cmic.mmnews.hot.presenter;

import rx.Observable;
import rx.Subscriber;

final class CommentNewsFetchAction implements Observable.OnSubscribe {
    private final NewsDetailPresenter presenter;
    private final int nid;
    private final String content;
    private final int firstPostId;
    private CommentNewsFetchAction(final NewsDetailPresenter presenter, int nid, String content, int firstPostId) {
        this.presenter = presenter;
        this.nid = nid;
        this.content = content;
        this.firstPostId = firstPostId;
    }
    public static Observable.OnSubscribe create(final NewsDetailPresenter presenter, int nid, String content, int firstPostId){
        return new CommentNewsFetchAction(presenter, nid, content, firstPostId);
    }

    @Override
    public void call(Object subscriber) {
        presenter.fetchCommentNews(nid, content, firstPostId, (Subscriber) subscriber);
    }
}
