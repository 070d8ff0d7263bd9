/*
 * Handles Xiaomi push callbacks. Pass-through messages record their topic or alias in fields and
 * are shown as notifications through PushNotifier on the main thread. Notification clicks are
 * handled directly by PushNotifier when the app is initialised; otherwise they become a splash
 * launch that carries the destination page. A successful register command stores its first
 * argument as regId, and the remaining callbacks only log.
 */
package com.cmic.mmnews.receiver;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.cmic.mmnews.BaseApplication;
import com.cmic.mmnews.common.router.Router;
import com.cmic.mmnews.common.utils.Logger;
import com.cmic.mmnews.push.PushNotifier;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

/**
 * Description :注册小米推送
 *              记录regid
 */
public class XiaoMiMessageReceiver extends PushMessageReceiver {

    /**
     * Set from pass-through messages; only one of alias and topic is updated per message, and a
     * non-empty topic takes priority.
     */
    private String alias;
    private String topic;
    /**
     * Registration id from the last successful register command, held only in this receiver
     * instance.
     */
    private String regId;
    private String logTag = "XiaoMiMessageReceiver";


    @Override
    public void onReceivePassThroughMessage(final Context context, final MiPushMessage message) {

        Logger.infoWithTag(logTag,"onReceivePassThroughMessage="+message + " :::  message.getContent()="+  message.getContent());

        if (!TextUtils.isEmpty(message.getTopic())) {
            topic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            alias = message.getAlias();
        }

        // Display is posted to the main looper, so it runs on the UI thread after this callback
        // returns.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {


                PushNotifier.showNotification(context,new String(message.getContent()));

            }
        });


    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {

        Logger.infoWithTag(logTag,"onNotificationMessageClicked="+ message);

        // Same split as the Huawei receiver: an initialised app handles the click in place,
        // otherwise the splash screen is launched.
        if( BaseApplication.getInstance().isAppInit()){

            PushNotifier.handleClick(context,message.getContent());

        }else{

            // destPage is added only when non-empty; NEW_TASK is required to start an activity
            // from a receiver context.
            String destPage = PushNotifier.getClickUrl(context,message.getContent().toString());
            Intent appLuachIntent = new Intent();
            appLuachIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if(!TextUtils.isEmpty(destPage)){
                appLuachIntent.putExtra("DEST_PAGE",destPage);
            }
            Router.getInstance().navigate(context, "mmnews://splash",appLuachIntent);

        }
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        Logger.infoWithTag(logTag, "onNotificationMessageArrived=" + message);

    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        Logger.infoWithTag(logTag, "onCommandResult=" + message);
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        String command = message.getCommand();
        Logger.infoWithTag(logTag, "onReceiveRegisterResult=" + message);
        List<String> arguments = message.getCommandArguments();
        // First command argument, or null when the list is null or empty; for the register command
        // it carries the registration id.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        if ("register".equals(command)) {
            // Only result code 0 updates regId; otherwise the previous value is kept.
            if (message.getResultCode() == 0L) {
                regId=cmdArg1;
            }

        } else {
           message.getReason();
        }
        Message.obtain();
    }



}
