/*
 * Shared stateless error handler for RxJava subscriptions: each Throwable it receives is logged
 * through Logger.logException under the LogBuilder class tag.
 */
package com.cmic.mmnews.log;

import com.cmic.mmnews.common.utils.Logger;

import rx.functions.Action1;

final class ErrorLogConsumer implements Action1<Throwable> {

    private static final ErrorLogConsumer instance = new ErrorLogConsumer();

    private ErrorLogConsumer() {
    }

    public static Action1<Throwable> getInstance() {
        return instance;
    }

    @Override
    public void call(Throwable throwable) {
        Logger.logException(LogBuilder.class, throwable);
    }

}
