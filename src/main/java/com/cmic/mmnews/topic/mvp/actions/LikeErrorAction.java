package com.cmic.mmnews.topic.mvp.actions;

import com.cmic.mmnews.logic.freeflow.ErrorToaster;

/**
 * Shows a toast for a like request error. It is stateless, so one shared instance serves every
 * call.
 */
final class LikeErrorAction implements rx.b.b {
    private static final LikeErrorAction INSTANCE = new LikeErrorAction();

    private LikeErrorAction() {
    }

    public static rx.b.b getInstance() {
        return INSTANCE;
    }

    @Override
    public void a(Object t) {
        ErrorToaster.showError((Throwable) t);
    }
}
