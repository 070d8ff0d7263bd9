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
    public void a(Context context, b paramCommandMessage) {
        super.a(context, paramCommandMessage);
        LogUtils.log("oppopush", "CommandMessage " + paramCommandMessage.toString());
    }

    @Override
    public void a(Context paramContext, com.coloros.mcssdk.e.a paramMessageStat) {
        super.a(paramContext, paramMessageStat);
        LogUtils.log("oppopush", " processMessage " + paramMessageStat.a());
        LogUtils.log("oppopush", " processMessage " + paramMessageStat.toString());
    }

    @Override
    public void a(Context context, d paramDataMessage) {
        // Super receives the application context. The string read from the message is then
        // dispatched with this service's base context.
        super.a(context.getApplicationContext(), paramDataMessage);
        String content = paramDataMessage.a();
        PushNotifier.showNotification(getBaseContext(), content);
        LogUtils.log("oppopush", " processMessage2 " + content);
        LogUtils.log("oppopush", " processMessage2 " + paramDataMessage.toString());
    }

}
