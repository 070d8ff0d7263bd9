/*
 * Shared stateless error callback for the like request; the emitted value is cast to Throwable and
 * passed to ErrorToaster.showError.
 */
package com.cmic.mmnews.topic.mvp.actions;

import com.cmic.mmnews.logic.freeflow.ErrorToaster;

final class LikeErrorAction implements rx.functions.Action1 {
    private static final LikeErrorAction INSTANCE = new LikeErrorAction();

    private LikeErrorAction() {
    }

    public static rx.functions.Action1 getInstance() {
        return INSTANCE;
    }

    @Override
    public void call(Object t) {
        ErrorToaster.showError((Throwable) t);
    }
}
