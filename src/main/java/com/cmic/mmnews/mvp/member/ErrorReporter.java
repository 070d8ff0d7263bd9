/*
 * Shared, stateless Rx error callback: getInstance returns one instance whose call casts its
 * argument to Throwable and hands it to MainPresenter.logPrivateConfigError.
 */
package com.cmic.mmnews.mvp.member;

import rx.functions.Action1;

/**
 * <p>Action for log error.</p>
 */

final class ErrorReporter implements Action1 {

    private static final ErrorReporter INSTANCE = new ErrorReporter();

    private ErrorReporter() {

    }

    public static Action1 getInstance() {
        return INSTANCE;
    }

    @Override
    public void call(Object o) {
        MainPresenter.logPrivateConfigError((Throwable) o);
    }
}
