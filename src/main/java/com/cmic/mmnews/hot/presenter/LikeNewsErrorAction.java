/*
 * Error handler for the like-news request. call casts the error to Throwable and hands it, with
 * the isLike flag captured at creation, to onLikeNewsFailure, which tells the view the action
 * failed.
 */
package com.cmic.mmnews.hot.presenter;

import rx.functions.Action1;

/**
 * 点赞
 */
final class LikeNewsErrorAction implements Action1 {
    private final NewsDetailPresenter presenter;
    private final boolean isLike;
    private LikeNewsErrorAction(final NewsDetailPresenter presenter,boolean isLike) {
        this.presenter = presenter;
        this.isLike = isLike;
    }
    public static Action1 create(final NewsDetailPresenter newsDetailPresenter, boolean isLike){
        return new LikeNewsErrorAction(newsDetailPresenter, isLike);
    }

    @Override
    public void call(Object o) {
        presenter.onLikeNewsFailure(isLike, (Throwable) o);
    }
}
