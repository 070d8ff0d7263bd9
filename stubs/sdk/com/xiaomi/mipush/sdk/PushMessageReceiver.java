// Stand-in for the Xiaomi Mi Push SDK: a broadcast with ACTION in the app's package carries a MiPushMessage or
// MiPushCommandMessage (EXTRA_MESSAGE) and is handed to the callback named by EXTRA_KIND.
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {
    public static final String ACTION = "com.xiaomi.mipush.sdk.DELIVER";
    public static final String EXTRA_KIND = "kind";
    public static final String EXTRA_MESSAGE = "message";
    public static final String KIND_REGISTER = "register";
    public static final String KIND_COMMAND = "command";
    public static final String KIND_PASS_THROUGH = "pass_through";
    public static final String KIND_ARRIVED = "arrived";
    public static final String KIND_CLICKED = "clicked";

    /**
     * Calls the callbacks straight from this stub's own kind and message extras; the Mi Push SDK's
     * receiver instead queues each intent for its message handling service, which then calls them.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        String kind = intent.getStringExtra(EXTRA_KIND);
        Object message = intent.getSerializableExtra(EXTRA_MESSAGE);
        if (message instanceof MiPushCommandMessage) {
            MiPushCommandMessage command = (MiPushCommandMessage) message;
            if (KIND_REGISTER.equals(kind)) {
                onReceiveRegisterResult(context, command);
            } else {
                onCommandResult(context, command);
            }
        } else if (message instanceof MiPushMessage) {
            MiPushMessage push = (MiPushMessage) message;
            if (KIND_PASS_THROUGH.equals(kind)) {
                onReceivePassThroughMessage(context, push);
            } else if (KIND_ARRIVED.equals(kind)) {
                onNotificationMessageArrived(context, push);
            } else if (KIND_CLICKED.equals(kind)) {
                onNotificationMessageClicked(context, push);
            }
        }
    }

    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }

    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }
}
