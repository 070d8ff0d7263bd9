/*
 * Handler callback that forwards every message, whatever its what value, to onTimerMessage, which
 * starts a throttled refresh. Its return value decides whether the Handler's own handleMessage
 * also runs.
 */
package com.cmic.mmnews.logic.freeflow;

final class TimerMessageCallback implements android.os.Handler.Callback {
    private final FreeFlowTimer timer;


    private TimerMessageCallback(FreeFlowTimer timer) {
        this.timer = timer;
    }


    public static android.os.Handler.Callback create(FreeFlowTimer timer) {
        return new TimerMessageCallback(timer);
    }


    @java.lang.Override
    public boolean handleMessage(
            android.os.Message message
    ) {
        return timer.onTimerMessage(
            message
        );
    }
}
