// Stand-in for the Huawei HMS push receiver: a broadcast with ACTION in the app's package is handed to onToken,
// onPushMsg, onPushState or onEvent according to its EXTRA_KIND.
package com.huawei.hms.support.api.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class PushReceiver extends BroadcastReceiver {
    public static final String ACTION = "com.huawei.hms.support.api.push.DELIVER";
    public static final String EXTRA_KIND = "kind";
    public static final String EXTRA_TOKEN = "token";
    public static final String EXTRA_MESSAGE = "message";
    public static final String EXTRA_EVENT = "event";
    public static final String EXTRA_STATE = "state";
    public static final String KIND_TOKEN = "token";
    public static final String KIND_MESSAGE = "message";
    public static final String KIND_EVENT = "event";
    public static final String KIND_STATE = "state";

    public enum Event {
        NOTIFICATION_OPENED,
        NOTIFICATION_CLICK_BTN
    }

    /**
     * Dispatch goes by this stub's own kind extra under one ACTION, whereas the real receiver acts
     * on the push broadcasts HMS sends it.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras() != null ? intent.getExtras() : new Bundle();
        String kind = extras.getString(EXTRA_KIND, "");
        if (KIND_TOKEN.equals(kind)) {
            onToken(context, extras.getString(EXTRA_TOKEN), extras);
        } else if (KIND_MESSAGE.equals(kind)) {
            onPushMsg(context, extras.getByteArray(EXTRA_MESSAGE), extras);
        } else if (KIND_EVENT.equals(kind)) {
            onEvent(context, Event.valueOf(extras.getString(EXTRA_EVENT)), extras);
        } else if (KIND_STATE.equals(kind)) {
            onPushState(context, extras.getBoolean(EXTRA_STATE));
        }
    }

    public void onToken(Context context, String token, Bundle extras) {
    }

    public boolean onPushMsg(Context context, byte[] msg, Bundle extras) {
        return false;
    }

    public void onPushState(Context context, boolean connected) {
    }

    public void onEvent(Context context, Event event, Bundle extras) {
    }
}
