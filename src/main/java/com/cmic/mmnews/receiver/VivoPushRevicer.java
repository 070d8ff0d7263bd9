/*
 * Reacts to two push receiver callbacks. A tapped notification opens PushActionActivity with the
 * message's skip content, and a new registration id is logged and handed to PushScheduler as its
 * alias.
 */
package com.cmic.mmnews.receiver;

import android.content.Context;
import android.content.Intent;

import com.cmic.mmnews.activity.PushActionActivity;
import com.cmic.mmnews.common.utils.LogUtils;
import com.cmic.mmnews.push.PushScheduler;
import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.sdk.OpenClientPushMessageReceiver;

public class VivoPushRevicer extends OpenClientPushMessageReceiver {
    @Override
    public void onNotificationMessageClicked(Context context, UPSNotificationMessage msg) {
        String content = msg.getSkipContent();
        LogUtils.log("vivo push", "content=" + content);
        Intent mIntent = new android.content.Intent(context.getApplicationContext(), PushActionActivity.class);
        mIntent.putExtra("PUSH_DATA", content);
        // Needed because the activity is started from a context that need not be an Activity;
        // without this flag the platform refuses to start it.
        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(mIntent);
    }

    @Override
    public void onReceiveRegId(Context context, String regId) {
        LogUtils.log("vivo push", "pushid=" + regId);
        // Every registration id received overwrites the one held by the PushScheduler singleton.
        PushScheduler.getInstance().setAlias(regId);
    }
}
