/*
 * Raw-typed OnSubscribe that, on each subscription, casts the subscriber and has the wrapped
 * LogBuilder emit its LogData through the package-private emitLogData.
 */
package com.cmic.mmnews.log;

import rx.Observable;
import rx.Subscriber;

final class LogOnSubscribe implements Observable.OnSubscribe {

    private final LogBuilder builder;

    private LogOnSubscribe(LogBuilder builder) {
        this.builder = builder;
    }

    public static Observable.OnSubscribe create(LogBuilder builder) {
        return new LogOnSubscribe(builder);
    }

    @Override
    public void call(Object subscriber) {
        builder.emitLogData((Subscriber) subscriber);
    }
}
