/*
 * Adapts the success callback of the collect-news request. call casts the emitted value to
 * ApiResponseObj and passes it, with the isFavored flag captured by create, to
 * onCollectNewsResult. That method only ever sees responses that fetchCollectNews judged
 * successful.
 */
package com.cmic.mmnews.hot.presenter;

import com.cmic.mmnews.common.api.model.ApiResponseObj;

import rx.functions.Action1;

/**
 * 收藏
 */
final class CollectNewsSuccessAction implements Action1{
    private final NewsDetailPresenter presenter;
    private final boolean isFavored;
    private CollectNewsSuccessAction(final NewsDetailPresenter presenter, boolean isFavored) {
        this.presenter = presenter;
        this.isFavored = isFavored;
    }
    public static Action1 create(final NewsDetailPresenter presenter, boolean isFavored){
        return new CollectNewsSuccessAction(presenter, isFavored);
    }
    @Override
    public void call(Object o) {
        presenter.onCollectNewsResult(isFavored, (ApiResponseObj) o);
    }
}
