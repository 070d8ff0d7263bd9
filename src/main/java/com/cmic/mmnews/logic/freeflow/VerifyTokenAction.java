/*
 * Adapts verifyTokenAsync to Observable.OnSubscribe: each subscription runs the verification with
 * the stored auth token and the subscriber, so subscribing twice calls the server twice.
 */
package com.cmic.mmnews.logic.freeflow;

final class VerifyTokenAction implements rx.Observable.OnSubscribe {
    private final FreeFlowTimer timer;

    private final java.lang.String token;


    private VerifyTokenAction(FreeFlowTimer timer, java.lang.String token) {
        this.timer = timer;
        this.token = token;
    }


    public static rx.Observable.OnSubscribe create(FreeFlowTimer timer, java.lang.String token) {
        return new VerifyTokenAction(timer, token);
    }


    @java.lang.Override
    public void call(
            java.lang.Object subscriber
    ) {
        timer.verifyTokenAsync(
            token,
            (rx.Subscriber) subscriber
        );
    }
}
