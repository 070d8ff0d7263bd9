/*
 * Error callback of the free-info fetch: casts the error to Throwable and hands it to
 * handleFreeInfoError, which re-arms the ten-minute timer.
 */
package com.cmic.mmnews.logic.freeflow;

final class FreeInfoErrorAction implements rx.functions.Action1 {
    private final FreeFlowTimer timer;


    private FreeInfoErrorAction(FreeFlowTimer timer) {
        this.timer = timer;
    }


    public static rx.functions.Action1 create(FreeFlowTimer timer) {
        return new FreeInfoErrorAction(timer);
    }


    @java.lang.Override
    public void call(
            java.lang.Object error
    ) {
        timer.handleFreeInfoError(
            (java.lang.Throwable) error
        );
    }
}
