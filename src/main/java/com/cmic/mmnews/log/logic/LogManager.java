/*
 * Wires the logging pipeline together from static state shared by all callers. startRecording
 * creates the database helper, a "recorder" HandlerThread and the LogRecorder singleton.
 * startSending needs both to exist, or it does nothing; it then starts a "SENDER" HandlerThread
 * for CpUploader and a LogSender thread. The same LogDbHelper serves as the log cache for both the
 * recorder and the sender. stopAll tears these down in order, so pending writes finish before the
 * database is closed.
 */
package com.cmic.mmnews.log.logic;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.cmic.mmnews.log.cache.LogDbHelper;

import java.util.Set;

public class LogManager {
    private static HandlerThread recorderThread;
    private static HandlerThread senderThread;
    private static LogRecorder logRecorder;
    private static LogSender logSender;
    private static LogDbHelper logDbHelper;

    /**
     * Reuses a live HandlerThread whose name matches exactly, found by scanning every thread in
     * the process; otherwise it creates and starts a new one. As a result, repeated starts do not
     * pile up threads with the same name.
     */
    public static HandlerThread createThread(String threadName) {
        Set<Thread> threadSet = Thread.getAllStackTraces().keySet();
        HandlerThread handlerThread = null;
        Thread[] threadArray = threadSet.toArray(new Thread[threadSet.size()]);
        for (Thread thread : threadArray) {
            if (thread instanceof HandlerThread && threadName.equals(thread.getName()) && thread.isAlive()) {
                handlerThread = (HandlerThread) thread;
                break;
            }
        }

        if (handlerThread == null) {
            handlerThread = new HandlerThread(threadName);
            handlerThread.start();
        }
        return handlerThread;
    }

    /**
     * Must run before startSending, because the sender checks the helper and recorder this sets.
     */
    public static void startRecording(Context context) {
        logDbHelper = new LogDbHelper(context);
        recorderThread = createThread("recorder");
        logRecorder = LogRecorder.getInstance();
        logRecorder.init(new Handler(recorderThread.getLooper()), logDbHelper);
    }

    public static void startSending(Context context) {
        try {
            if (logDbHelper != null && logRecorder != null) {
                senderThread = createThread("SENDER");
                CpUploader uploader = new CpUploader(new Handler(senderThread.getLooper()), logRecorder, context);
                logSender = new LogSender(logDbHelper, uploader, context);
                logSender.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Stops the sender loop first, and interrupt wakes it from any sleep so the loop can see
     * running is false. quitSafely on the recorder thread lets already-posted writes run, and
     * joining it ensures they are done before logDbHelper.close().
     */
    public static void stopAll() {
        if (logSender != null) {
            logSender.stopSending();
            logSender.interrupt();
            waitFor(logSender);
            logSender = null;
        }
        if (senderThread != null) {
            senderThread.quitSafely();
            senderThread = null;
        }
        if (recorderThread != null) {
            recorderThread.quitSafely();
            waitFor(recorderThread);
            recorderThread = null;
        }
        if (logDbHelper != null) {
            logDbHelper.close();
            logDbHelper = null;
        }
    }

    /**
     * Skips joining the current thread, which would never return, and re-sets the interrupt flag
     * if the wait is interrupted.
     */
    private static void waitFor(Thread thread) {
        if (thread == Thread.currentThread()) {
            return;
        }
        try {
            thread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
