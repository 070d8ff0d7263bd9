/*
 * Singleton no-op Action1 passed as the like request's error callback, so failures reach no
 * handler here.
 */
package com.cmic.mmnews.video.viewholders;

import rx.functions.Action1;

final class ErrorAction implements Action1{
    private static final ErrorAction instance = new ErrorAction();

    private ErrorAction() {
    }

    public static Action1 getInstance() {
        return instance;
    }

    @Override
    public void call(Object o) {
        //do nothing
    }
}
