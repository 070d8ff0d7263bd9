/*
 * Receives callbacks from the Getui push SDK once it is registered as the SDK's intent service. A
 * pass-through message is acknowledged back to the SDK, logged, and its payload turned into text
 * and handed to PushNotifier to build a notification. A new client id is passed to PushScheduler
 * as its alias, which reports it to the server. The pid, online-state and command callbacks do
 * nothing.
 */
package com.cmic.mmnews.push;

import android.content.Context;
import android.util.Log;

import com.cmic.mmnews.common.utils.Logger;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;

/**
 * 继承 GTIntentService 接收来自个推的消息<br>
 * onReceiveMessageData 处理透传消息<br>
 * onReceiveClientId 接收 cid <br>
 */

public class GeTuiIntentService extends GTIntentService {


    public GeTuiIntentService() {

    }

    @Override
    public void onReceiveServicePid(Context context, int pid) {

    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        // 透传消息的处理
        if (msg != null) {
            String appid = msg.getAppid();
            String taskid = msg.getTaskId();
            String messageid = msg.getMessageId();
            byte[] payload = msg.getPayload();
            String pkg = msg.getPkgName();
            String cid = msg.getClientId();

            // Acknowledges this task and message to the SDK with the code 90001; the boolean
            // result is only logged and does not stop the payload from being handled.
            boolean result = PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);
            Logger.infoWithTag("GTIntentService", "call sendFeedbackMessage = " + (result ? "success" : "failed"));

            Logger.infoWithTag("GTIntentService", "onReceiveMessageData -> " + "appid = " + appid + "\ntaskid = " + taskid + "\nmessageid = " + messageid + "\npkg = " + pkg
                    + "\ncid = " + cid);

            // A message with no payload is logged and dropped without a notification.
            if (payload == null) {
                Logger.infoWithTag("GTIntentService", "receiver message payload = null");
            } else {
                handlePayload(payload);
            }
        }
    }

    @Override
    public void onReceiveClientId(Context context, String clientid) {
        Log.e("GTIntentService", "onReceiveClientId -> " + "clientid = " + clientid);
        // setAlias stores the id and calls pushIfDue, so the id is reported at once unless another
        // report went out in the last three seconds.
        PushScheduler.getInstance().setAlias(clientid);
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {

    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {

    }

    public void handlePayload(byte[] payload) {
        try {
            // The bytes are decoded with the platform default charset before being parsed as JSON
            // downstream.
            String data = new String(payload);
            Logger.infoWithTag("GTIntentService", "receiver message payload = " + data);
            // Any exception from decoding or showing is caught and logged, so a bad payload ends
            // here instead of escaping the SDK callback.
            PushNotifier.showNotification(getBaseContext(), data);
        } catch (Exception e) {
            Logger.logException(GeTuiIntentService.class, e);
        }
    }
}
