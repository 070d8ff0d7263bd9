/*
 * Shared stateless error callback for the PK vote request; it casts the emitted value to Throwable
 * and hands it to ErrorToaster.showError.
 */
package com.cmic.mmnews.topic.mvp.actions;

import com.cmic.mmnews.logic.freeflow.ErrorToaster;

final class ErrorLogAction implements rx.functions.Action1 {
    private static final ErrorLogAction INSTANCE = new ErrorLogAction();

    private ErrorLogAction() {
    }

    public static rx.functions.Action1 getInstance() {
        return INSTANCE;
    }

    @Override
    public void call(Object t) {
        ErrorToaster.showError((Throwable) t);
    }
}
