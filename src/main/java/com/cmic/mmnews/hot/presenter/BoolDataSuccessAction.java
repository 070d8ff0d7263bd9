/*
 * Passes each emitted ApiResponseObj to the presenter's onLikeCommentResult, together with the
 * refresh flag fixed at creation. One instance therefore gives the same flag for every value it
 * receives.
 */
package com.cmic.mmnews.hot.presenter;

import com.cmic.mmnews.common.api.model.ApiResponseObj;

import rx.functions.Action1;

final class BoolDataSuccessAction implements Action1 {
    private final NewsDetailPresenter loader;
    private final boolean refresh;

    private BoolDataSuccessAction(NewsDetailPresenter loader, boolean refresh) {
        this.loader = loader;
        this.refresh = refresh;
    }

    public static Action1 create(NewsDetailPresenter loader, boolean refresh) {
        return new BoolDataSuccessAction(loader,refresh);
    }

    @Override public void call(Object o) {
        loader.onLikeCommentResult(refresh,(ApiResponseObj) o);
    }
}
