/*
 * Handles callbacks from the vendor push service. Each override first hands the message to the
 * superclass and then logs it under the oppopush tag, and only the override taking a d message
 * also raises a notification.
 */
package com.cmic.mmnews.push;

import android.content.Context;

import com.cmic.mmnews.common.utils.LogUtils;
import com.coloros.mcssdk.PushService;
import com.coloros.mcssdk.e.b;
import com.coloros.mcssdk.e.d;

/**
 * Oppo打开客户端推送
 * */
public class OppoPushService extends PushService {
    @Override
    public void a(Context context, b commandMessage) {
        super.a(context, commandMessage);
        LogUtils.log("oppopush", "CommandMessage " + commandMessage.toString());
    }

    @Override
    public void a(Context context, com.coloros.mcssdk.e.a appMessage) {
        super.a(context, appMessage);
        LogUtils.log("oppopush", " processMessage " + appMessage.a());
        LogUtils.log("oppopush", " processMessage " + appMessage.toString());
    }

    @Override
    public void a(Context context, d dataMessage) {
        super.a(context.getApplicationContext(), dataMessage);
        String content = dataMessage.a();
        // The superclass gets the application context while PushNotifier gets this service's base
        // context; the string from a() goes to it unchanged as the notification content.
        PushNotifier.showNotification(getBaseContext(), content);
        LogUtils.log("oppopush", " processMessage2 " + content);
        LogUtils.log("oppopush", " processMessage2 " + dataMessage.toString());
    }

}
