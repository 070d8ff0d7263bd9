// Stand-in for the Getui push SDK (not served by any registry): no network. initialize() makes and keeps a client
// id for this install; once an intent service is registered, that id is handed to its onReceiveClientId on the
// main thread, as the SDK does after it has connected.
package com.igexin.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.UUID;

public class PushManager {
    private static final PushManager instance = new PushManager();

    private Context context;
    private String clientId;
    private GTIntentService intentService;

    public static PushManager getInstance() {
        return instance;
    }

    public void initialize(Context context, Class<?> userPushService) {
        this.context = context.getApplicationContext();
        SharedPreferences prefs = this.context.getSharedPreferences("getui_push", Context.MODE_PRIVATE);
        clientId = prefs.getString("cid", null);
        if (clientId == null) {
            clientId = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("cid", clientId).apply();
        }
        deliverClientId();
    }

    public void registerPushIntentService(Context context, Class<? extends GTIntentService> serviceClass) {
        try {
            GTIntentService service = serviceClass.newInstance();
            service.attach(context.getApplicationContext());
            intentService = service;
        } catch (Exception e) {
            throw new IllegalArgumentException("cannot create " + serviceClass, e);
        }
        deliverClientId();
    }

    /** True when the SDK is initialised and the message is identified; the stand-in has no server to report to. */
    public boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
        return clientId != null && !TextUtils.isEmpty(taskId) && !TextUtils.isEmpty(messageId);
    }

    private void deliverClientId() {
        final GTIntentService service = intentService;
        final String cid = clientId;
        if (service == null || cid == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                service.onReceiveClientId(context, cid);
            }
        });
    }
}
