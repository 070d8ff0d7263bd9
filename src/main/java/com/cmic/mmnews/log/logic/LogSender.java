/*
 * Background thread that repeatedly drains cached logs and hands them to CpUploader while running
 * is true. It checks connectivity and cache emptiness on each pass: it sleeps 10 s when offline
 * and 3 s when the cache is empty. Otherwise it sends page logs (type 1) and then function logs
 * (type 2). The uploads themselves run asynchronously on the sender Handler, so this thread only
 * splits the logs into batches. stopSending plus an interrupt ends the loop.
 */
package com.cmic.mmnews.log.logic;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.cmic.mmnews.common.utils.Logger;
import com.cmic.mmnews.log.cache.LogCacheStore;

import java.util.ArrayList;
import java.util.List;

/**
 * 批量日志发送
 */
class LogSender extends Thread {
    private LogCacheStore logCache;
    private CpUploader cpUploader;
    /**
     * volatile so that a stopSending call from another thread is seen by the loops here.
     */
    private volatile boolean running = true;
    private Context context;
    LogSender(LogCacheStore cache, CpUploader uploader, Context context) {
        this.logCache = cache;
        this.cpUploader = uploader;
        this.context = context;

    }

    @Override
    public void run() {
        if (cpUploader == null || logCache == null) {
            return;
        }
        while (running) {
            try {
                if (isNetworkAvailable()) {
                    if (!logCache.isEmpty()) {
                        uploadPageLogs();
                        uploadFunLogs();
                    } else {
                        Logger.infoWithTag("LogService","cp empty sleep 3s");
                        Thread.sleep(3000);
                    }
                } else {
                    Logger.infoWithTag("LogService","net error sleep 10s");
                    Thread.sleep(10 * 1000);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Lists longer than 100 are split into batches by repeatedly moving entries from the front.
     * For 250 logs, the first pass sends 101, leaving 149; the second sends 101, leaving 48; then
     * 48 are sent and the loop exits. While offline it keeps the remainder and retries after 10 s.
     */
    private void uploadPageLogs() {
        if (logCache.isEmpty()) return;

        //页面日志
            List<String> logs = logCache.takeLogsByType(1);
            if (logs != null && logs.size() > 0) {
                List<String> logCaches = new ArrayList<>();
                while (running) {
                    try {
                        if (isNetworkAvailable()) {
                            logCaches.clear();
                            if (logs.size() > 100) {
                                for (int i = 0; i <= 100; i++) {
                                    logCaches.add(logs.get(0));
                                    logs.remove(0);
                                }
                                // A copy is passed because logCaches is cleared and refilled on
                                // the next pass, while the upload runs later on another thread.
                                cpUploader.upload(1, new ArrayList<>(logCaches));
                            } else {
                                cpUploader.upload(1, logs);
                                break;
                            }
                        } else {
                            Logger.infoWithTag("LogService","net error sleep 10s");
                            Thread.sleep(10 * 1000);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }

            }

    }

    /**
     * Same batching as uploadPageLogs, applied to type 2 logs.
     */
    private void uploadFunLogs() {
        if (logCache.isEmpty()) return;
        //功能日志
            List<String> logs = logCache.takeLogsByType(2);
            if (logs != null && logs.size() > 0) {
                List<String> logCaches = new ArrayList<>();
                while (running) {
                    try {
                        if (isNetworkAvailable()) {
                            logCaches.clear();
                            if (logs.size() > 100) {
                                for (int i = 0; i <= 100; i++) {
                                    logCaches.add(logs.get(0));
                                    logs.remove(0);
                                }
                                cpUploader.upload(2, new ArrayList<>(logCaches));
                            } else {
                                cpUploader.upload(2, logs);
                                break;
                            }
                        } else {
                            Logger.infoWithTag("LogService","net error sleep 10s");
                            Thread.sleep(10 * 1000);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }


    }
    public void stopSending() {
        this.running = false;
    }

    /**
     * Reports true only when an active network exists, isConnected is true and its state is
     * CONNECTED.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager cm = null;
        cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo ni = cm.getActiveNetworkInfo();
            if (ni != null && ni.isConnected()) {
                if (ni.getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
        }
        return false;
    }
}
