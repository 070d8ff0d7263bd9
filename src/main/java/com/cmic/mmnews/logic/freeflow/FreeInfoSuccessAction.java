/*
 * Success callback of the free-info fetch: casts the emitted value to ApiResponseObj and passes it
 * to handleFreeInfo, which stores it and schedules the next refresh.
 */
package com.cmic.mmnews.logic.freeflow;

final class FreeInfoSuccessAction implements rx.functions.Action1 {
    private final FreeFlowTimer timer;


    private FreeInfoSuccessAction(FreeFlowTimer timer) {
        this.timer = timer;
    }


    public static rx.functions.Action1 create(FreeFlowTimer timer) {
        return new FreeInfoSuccessAction(timer);
    }


    @java.lang.Override
    public void call(
            java.lang.Object response
    ) {
        timer.handleFreeInfo(
            (com.cmic.mmnews.common.api.model.ApiResponseObj) response
        );
    }
}
