/*
 * Android Service that hosts log sending. Each start command calls LogManager.startSending.
 * Destruction stops all logging threads and closes the database. The service also listens on the
 * event bus: any LogMarker event makes it stop itself, which leads to onDestroy.
 */
package com.cmic.mmnews.log.logic;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.cmic.mmnews.common.utils.eventbus.EventBusManager;
import com.cmic.mmnews.log.marker.LogMarker;

/**
 * 日志服务
 */
public class LogService extends Service {

    @Override
    public void onCreate() {
        super.onCreate();
        EventBusManager.getInstance().register(this);
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        LogManager.startSending(this);
        // START_NOT_STICKY means the system will not recreate the service after killing it.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // Stops the logging threads before the service finishes tearing down.
        LogManager.stopAll();
        super.onDestroy();
        EventBusManager.getInstance().unregister(this);
    }

    public void onEventMainThread(LogMarker marker) {
        stopSelf();
    }


}
