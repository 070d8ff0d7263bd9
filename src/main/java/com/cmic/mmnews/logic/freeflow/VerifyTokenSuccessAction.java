/*
 * Success callback of the token verification: casts the value to ApiResponseObj and passes it to
 * handleVerifyResult. That stores the mobile token and starts the free-info fetch, or schedules a
 * retry when data is missing.
 */
package com.cmic.mmnews.logic.freeflow;

final class VerifyTokenSuccessAction implements rx.functions.Action1 {
    private final FreeFlowTimer timer;


    private VerifyTokenSuccessAction(FreeFlowTimer timer) {
        this.timer = timer;
    }


    public static rx.functions.Action1 create(FreeFlowTimer timer) {
        return new VerifyTokenSuccessAction(timer);
    }


    @java.lang.Override
    public void call(
            java.lang.Object response
    ) {
        timer.handleVerifyResult(
            (com.cmic.mmnews.common.api.model.ApiResponseObj) response
        );
    }
}
