/*
 * Success callback for the news detail load. It casts the value to ApiResponseObj and passes it to
 * onNewsDetailLoaded, which clears loading and fills the view.
 */
package com.cmic.mmnews.hot.presenter;

import com.cmic.mmnews.common.api.model.ApiResponseObj;

import rx.functions.Action1;

final class NewsDetailSuccessAction implements Action1 {
    private final NewsDetailPresenter2 presenter;
    private NewsDetailSuccessAction(NewsDetailPresenter2 presenter) {
        this.presenter = presenter;
    }

    public static Action1 create(NewsDetailPresenter2 presenter) {
        return new NewsDetailSuccessAction(presenter);
    }

    @Override
    public void call(Object newsDetail) {
        presenter.onNewsDetailLoaded((ApiResponseObj) newsDetail);
    }
}
