/*
 * Adapts an Rx success callback to ImageDetailPresenter.handleCollectSuccess. It casts the emitted
 * value to ApiResponseObj and passes along the refresh flag fixed when create built the instance.
 */
package com.cmic.mmnews.hot.presenter;

import com.cmic.mmnews.common.api.model.ApiResponseObj;

import rx.functions.Action1;

final class ResponseAction implements Action1 {
    private final ImageDetailPresenter presenter;
    private final boolean refresh;

    private ResponseAction(ImageDetailPresenter presenter, boolean refresh) {
        this.presenter = presenter;
        this.refresh = refresh;
    }

    public static Action1 create(ImageDetailPresenter presenter, boolean refresh) {
        return new ResponseAction(presenter, refresh);
    }

    @Override
    public void call(Object p1) {
        presenter.handleCollectSuccess(refresh, (ApiResponseObj) p1);
    }
}
