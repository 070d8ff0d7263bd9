/*
 * Success handler for the like-news request. call casts the emitted value to ApiResponseObj and
 * passes it, with the captured isLike flag, to onLikeNewsResult. That method decides between
 * success and error itself, because the fetch step does not filter.
 */
package com.cmic.mmnews.hot.presenter;

import com.cmic.mmnews.common.api.model.ApiResponseObj;

import rx.functions.Action1;

/**
 * 点赞
 */
final class LikeNewsSuccessAction implements Action1 {
    private final NewsDetailPresenter presenter;
    private final boolean isLike;
    private LikeNewsSuccessAction(final NewsDetailPresenter presenter,boolean isLike) {
        this.presenter = presenter;
        this.isLike = isLike;
    }
    public static Action1 create(final NewsDetailPresenter newsDetailPresenter, boolean isLike){
        return new LikeNewsSuccessAction(newsDetailPresenter, isLike);
    }

    @Override
    public void call(Object o) {
        presenter.onLikeNewsResult(isLike, (ApiResponseObj) o);
    }
}
