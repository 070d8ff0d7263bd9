// Stand-in for the Xiaomi Mi Push SDK (not served by any registry): no network. registerPush() makes and keeps a
// registration id for this install and broadcasts the "register" result to the app's PushMessageReceiver
// (PushMessageReceiver.ACTION within the app's package).
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.Collections;
import java.util.UUID;

public class MiPushClient {
    public static final String COMMAND_REGISTER = "register";

    public static void registerPush(Context context, String appId, String appKey) {
        Context app = context.getApplicationContext();
        MiPushCommandMessage result;
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
            result = new MiPushCommandMessage(COMMAND_REGISTER, Collections.<String>emptyList(), 1L, "missing app id or key");
        } else {
            SharedPreferences prefs = app.getSharedPreferences("mi_push", Context.MODE_PRIVATE);
            String regId = prefs.getString("reg_id", null);
            if (regId == null) {
                regId = UUID.randomUUID().toString().replace("-", "");
                prefs.edit().putString("reg_id", regId).apply();
            }
            result = new MiPushCommandMessage(COMMAND_REGISTER, Collections.singletonList(regId), 0L, null);
        }
        Intent intent = new Intent(PushMessageReceiver.ACTION).setPackage(app.getPackageName());
        intent.putExtra(PushMessageReceiver.EXTRA_KIND, PushMessageReceiver.KIND_REGISTER);
        intent.putExtra(PushMessageReceiver.EXTRA_MESSAGE, result);
        app.sendBroadcast(intent);
    }
}
