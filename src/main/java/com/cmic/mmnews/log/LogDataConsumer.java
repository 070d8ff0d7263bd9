/*
 * Last stage of the cache path: sendInBackground subscribes this singleton, so each LogData from
 * LogBuilder.emitLogData goes to the LogRecorder singleton's record method.
 */
package com.cmic.mmnews.log;

import com.cmic.mmnews.log.logic.LogRecorder;
import com.cmic.mmnews.log.model.LogData;

import rx.functions.Action1;

/**
 * A stateless singleton that passes each emitted LogData to LogRecorder.record.
 */
final class LogDataConsumer implements Action1<LogData> {

    private static final LogDataConsumer instance = new LogDataConsumer();

    private LogDataConsumer() {
    }

    public static Action1<LogData> getInstance() {
        return instance;
    }

    @Override
    public void call(LogData logData) {
        LogRecorder.getInstance().record(logData);
    }
}
