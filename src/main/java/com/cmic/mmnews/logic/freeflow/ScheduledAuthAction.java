/*
 * Action for the delayed auth timer: when Observable.timer emits its tick, it calls onAuthTimer
 * with the stored flag as the immediate argument, which starts a new token request.
 */
package com.cmic.mmnews.logic.freeflow;

final class ScheduledAuthAction implements rx.functions.Action1 {
    private final FreeFlowTimer timer;

    private final boolean forceRefresh;


    private ScheduledAuthAction(FreeFlowTimer timer, boolean forceRefresh) {
        this.timer = timer;
        this.forceRefresh = forceRefresh;
    }


    public static rx.functions.Action1 create(FreeFlowTimer timer, boolean forceRefresh) {
        return new ScheduledAuthAction(timer, forceRefresh);
    }


    @java.lang.Override
    public void call(
            java.lang.Object value
    ) {
        timer.onAuthTimer(
            forceRefresh,
            (java.lang.Long) value
        );
    }
}
