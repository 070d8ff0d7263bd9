/*
 * Queues log writes onto the recorder thread's Handler, so database inserts happen off the
 * caller's thread in posting order. A single shared instance is created lazily. It stays silent
 * until init supplies a Handler and a cache. Before that, record and uploadCache drop their input
 * without error.
 */
package com.cmic.mmnews.log.logic;

import android.os.Handler;

import com.cmic.mmnews.common.utils.Logger;
import com.cmic.mmnews.log.cache.LogCacheStore;
import com.cmic.mmnews.log.model.LogData;

import java.util.List;

/**
 * 日志存入数据库
 */
public class LogRecorder {
    /**
     * volatile is what makes the double-checked locking in getInstance publish a fully built
     * instance.
     */
    private static volatile LogRecorder instance;
    private Handler handler;
    private LogCacheStore logCache;

    private LogRecorder() {
    }

    public static LogRecorder getInstance() {
        if (instance == null) {
            synchronized (LogRecorder.class) {
                if (instance == null) {
                    instance = new LogRecorder();
                }
            }
        }
        return instance;
    }

    /**
     * Called by LogManager.startRecording; a later call replaces the handler and cache used by
     * subsequent posts.
     */
    public void init(Handler handler, LogCacheStore wrapLogCache) {
        this.handler = handler;
        this.logCache = wrapLogCache;
    }
    /**
     * 日志入库
     *
     * @param data 新的日志记录
     */
    public void record(LogData data) {
        if (handler != null && logCache != null && data != null)
            handler.post(()->doRecord(data));
    }

    void doRecord(LogData data) {
        Logger.infoWithTag("LogService","record " + data.type);
        logCache.addLog(data.type, data.json);
    }

    /**
     * 日志入库
     *
     */
    public void uploadCache(int type, List<String> logs) {
        // CpUploader calls this with batches that failed to upload, putting them back in the cache
        // under the same type.
        if (handler != null && logCache != null && logs != null)
            handler.post(()-> doUploadCache(type, logs));
    }

    void doUploadCache(int type, List<String> logs) {
        logCache.addLogs(type,logs);
    }
}
