/*
 * Packages one comment request as an RxJava OnSubscribe. The factory captures the presenter
 * together with an id, a page number and a page size. Each subscription then calls
 * fetchCommentDetail with those values and the subscriber, so that presenter method decides what
 * the subscriber receives.
 */
package com.cmic.mmnews.topic.mvp.actions;

import rx.Observable;
import rx.Subscriber;

final class FetchCommentsAction implements Observable.OnSubscribe {

    private final TopicCommentPresenter presenter;

    private final int id;

    private final int page;

    private final int pageSize;

    private FetchCommentsAction(TopicCommentPresenter topicCommentPresenter, int i, int i2, int i3) {
        this.presenter = topicCommentPresenter;
        this.id = i;
        this.page = i2;
        this.pageSize = i3;
    }

    public static Observable.OnSubscribe create(TopicCommentPresenter topicCommentPresenter, int i, int i2, int i3) {
        return new FetchCommentsAction(topicCommentPresenter, i, i2, i3);
    }

    @Override
    public void call(Object obj) {
        this.presenter.fetchCommentDetail(this.id, this.page, this.pageSize, (Subscriber) obj);
    }
}
