/*
 * Adapts fetchFreeInfoAsync to Observable.OnSubscribe: each subscription calls it with the stored
 * phone value and the subscriber, so every subscribe sends one request.
 */
package com.cmic.mmnews.logic.freeflow;

final class FreeInfoAction implements rx.Observable.OnSubscribe {
    private final FreeFlowTimer timer;

    private final java.lang.String token;


    private FreeInfoAction(FreeFlowTimer timer, java.lang.String token) {
        this.timer = timer;
        this.token = token;
    }


    public static rx.Observable.OnSubscribe create(FreeFlowTimer timer, java.lang.String token) {
        return new FreeInfoAction(timer, token);
    }


    @java.lang.Override
    public void call(
            java.lang.Object subscriber
    ) {
        timer.fetchFreeInfoAsync(
            token,
            (rx.Subscriber) subscriber
        );
    }
}
