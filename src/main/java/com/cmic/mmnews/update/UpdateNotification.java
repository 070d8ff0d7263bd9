/*
 * Mirrors the update download in the system notification area. onStart posts a progress
 * notification, onProgress refreshes it at a limited rate, onSuccess swaps it for one that opens
 * the install intent, and onFailure posts one that relaunches the activity. onInit must be called
 * first, since it stores the activity and obtains the NotificationManager that every other
 * callback uses. All posts share one id per instance, so each replaces the one before.
 */
package com.cmic.mmnews.update;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.v7.app.NotificationCompat;

import com.cmic.mmnews.R;
import com.cmic.mmnews.logic.update.UpdateCallback;
import com.cmic.mmnews.logic.update.UpdateHandler;

import java.util.Random;

/**
 * 下载回调：负责处理通知栏信息
 */
public class UpdateNotification implements UpdateCallback {

    private Activity activity;
    private NotificationManager notificationManager;
    private UpdateHandler updateChecker;

    private long lastNotifyTime = 0;
    private int lastProgress = -1;
    /**
     * Picked once per instance from 0 to 999, so each notify replaces the earlier notification
     * instead of stacking a new one.
     */
    private int notificationId = new Random().nextInt(1000);

    @Override
    public void onStart() {
        Notification notification = buildNotification(activity.getString(R.string.notification_download_start),
                0, null, true);
        notificationManager.notify(notificationId, notification);
    }

    @Override
    public void onInit(Activity activity, UpdateHandler updateChecker) {
        this.activity = activity;
        this.updateChecker = updateChecker;
        notificationManager = (NotificationManager) this.activity.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Override
    public void onSuccess() {
        // The progress notification is cancelled before the finished one is posted under the same
        // id.
        notificationManager.cancel(notificationId);

        Notification completeNotification = buildNotification(activity.getString(R.string.notification_download_end),
                100, updateChecker.getInstallIntent(activity), false);
        notificationManager.notify(notificationId, completeNotification);
    }

    @Override
    public void onFailure() {
        // A launcher-style intent for the activity's own class, so tapping the error notification
        // brings the app up again.
        Intent intent = new Intent(activity, activity.getClass());
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        Notification notification = buildNotification(activity.getString(R.string.notification_download_error),
                0, intent, false);
        notificationManager.notify(notificationId, notification);
    }

    @Override
    public void onProgress(long readLen) {
        mayNotify(readLen);
    }

    // 进度有变化且距上次通知至少300毫秒时才更新通知
    private void mayNotify(long progress) {
        long now = System.currentTimeMillis();
        // lastProgress starts at -1, so the first report always differs. Example: 10 at 0 ms is
        // shown, 11 at 200 ms is dropped, and 11 again at 300 ms is shown.
        if (progress != lastProgress && Math.abs(now - lastNotifyTime) >= 300) {
            lastProgress = (int) progress;
            lastNotifyTime = now;
            Notification notification = buildNotification(activity.getString(R.string.notification_download),
                    (int) progress, null, true);
            notificationManager.notify(notificationId, notification);
        }
    }

    /**
     * Every notification is marked ongoing. The ongoing argument only decides whether a 0 to 100
     * progress bar is drawn and the percentage appended to the title, e.g. the title plus 45%. A
     * non-null intent becomes a PendingIntent with request code 0 and also makes the notification
     * close when tapped.
     */
    private Notification buildNotification(String title, int progress, Intent intent, boolean ongoing) {
        NotificationCompat.Builder b = new NotificationCompat.Builder(activity);
        b.setSmallIcon(R.drawable.logo);
        b.setLargeIcon(BitmapFactory.decodeResource(activity.getResources(), R.drawable.logo));
        b.setAutoCancel(false);
        b.setOngoing(true);
        b.setShowWhen(true);
        if (intent != null) {
            PendingIntent pendingIntent = PendingIntent.getActivity(activity, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            b.setAutoCancel(true);
            b.setContentIntent(pendingIntent);
        }

        if (ongoing) {
            b.setProgress(100, progress, false);
            b.setContentTitle(title + progress + "%");
        } else {
            b.setContentTitle(title);
        }
        return b.build();
    }
}
