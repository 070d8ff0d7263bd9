/*
 * Error callback of the token verification: casts the error to Throwable and passes it to
 * handleVerifyError, which ends the cycle and schedules a retry in ten minutes.
 */
package com.cmic.mmnews.logic.freeflow;

final class VerifyTokenErrorAction implements rx.functions.Action1 {
    private final FreeFlowTimer timer;


    private VerifyTokenErrorAction(FreeFlowTimer timer) {
        this.timer = timer;
    }


    public static rx.functions.Action1 create(FreeFlowTimer timer) {
        return new VerifyTokenErrorAction(timer);
    }


    @java.lang.Override
    public void call(
            java.lang.Object error
    ) {
        timer.handleVerifyError(
            (java.lang.Throwable) error
        );
    }
}
