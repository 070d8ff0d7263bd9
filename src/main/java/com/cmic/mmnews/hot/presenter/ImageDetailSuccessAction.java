/*
 * Success callback for the photo detail load. It casts the value to ApiResponseObj and passes it
 * to onImageDetailLoaded, which clears the loading flag and updates the view.
 */
package com.cmic.mmnews.hot.presenter;

import com.cmic.mmnews.common.api.model.ApiResponseObj;

import rx.functions.Action1;

final class ImageDetailSuccessAction implements Action1 {
    private final NewsDetailPresenter2 presenter;
    private ImageDetailSuccessAction(NewsDetailPresenter2 presenter) {
        this.presenter = presenter;
    }

    public static Action1 create(NewsDetailPresenter2 presenter) {
        return new ImageDetailSuccessAction(presenter);
    }

    @Override
    public void call(Object response) {
        presenter.onImageDetailLoaded((ApiResponseObj) response);
    }
}
