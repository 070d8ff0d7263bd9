/*
 * Singleton no-op Action1 used as the success callback of the like request, so any response is
 * ignored.
 */
package com.cmic.mmnews.video.viewholders;

import rx.functions.Action1;

final class ApiSuccessAction implements Action1{
    private static final ApiSuccessAction instance = new ApiSuccessAction();

    private ApiSuccessAction() {
    }

    public static Action1 getInstance() {
        return instance;
    }

    @Override
    public void call(Object o) {
        //do nothing
    }
}
