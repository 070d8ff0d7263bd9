package com.cmic.mmnews.topic.mvp.actions;

import com.cmic.mmnews.logic.freeflow.ErrorToaster;

/**
 * Stateless, so one shared instance serves every call. It only shows a toast for the error.
 */
final class ErrorLogAction implements rx.b.b {
    private static final ErrorLogAction INSTANCE = new ErrorLogAction();

    private ErrorLogAction() {
    }

    public static rx.b.b getInstance() {
        return INSTANCE;
    }

    @Override
    public void a(Object t) {
        ErrorToaster.showError((Throwable) t);
    }
}
