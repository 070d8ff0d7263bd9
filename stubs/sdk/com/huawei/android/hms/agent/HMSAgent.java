// Stand-in for the Huawei HMS push agent (not served by any registry): plain, no network. connect() answers at once;
// Push.getToken() makes and keeps a token for this install and broadcasts it to the app's PushReceiver
// (PushReceiver.ACTION within the app's package), as HMS delivers tokens.
package com.huawei.android.hms.agent;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.huawei.android.hms.agent.push.handler.GetTokenHandler;
import com.huawei.hms.support.api.push.PushReceiver;

import java.util.UUID;

/**
 * connect() always reports SUCCESS on the main thread without contacting HMS, unlike the real
 * agent, whose result depends on the HMS service it connects to.
 */
public final class HMSAgent {
    public static final int SUCCESS = 0;
    public static final int NOT_INITIALIZED = -1000;

    private static Application app;
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private HMSAgent() {
    }

    public static boolean init(Application application) {
        app = application;
        return true;
    }

    public static void connect(Activity activity, final ConnectHandler handler) {
        if (app == null) {
            init(activity.getApplication());
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (handler != null) {
                    handler.onConnect(SUCCESS);
                }
            }
        });
    }

    public static final class Push {
        private Push() {
        }

        public static void getToken(final GetTokenHandler handler) {
            final Application application = app;
            if (application != null) {
                SharedPreferences prefs = application.getSharedPreferences("hms_push", Context.MODE_PRIVATE);
                String token = prefs.getString("token", null);
                if (token == null) {
                    // The token is a random id kept in this app's preferences, not one issued by
                    // Huawei's push server as in the real agent.
                    token = UUID.randomUUID().toString().replace("-", "");
                    prefs.edit().putString("token", token).apply();
                }
                Intent intent = new Intent(PushReceiver.ACTION).setPackage(application.getPackageName());
                intent.putExtra(PushReceiver.EXTRA_KIND, PushReceiver.KIND_TOKEN);
                intent.putExtra(PushReceiver.EXTRA_TOKEN, token);
                application.sendBroadcast(intent);
            }
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (handler != null) {
                        handler.onResult(application != null ? SUCCESS : NOT_INITIALIZED);
                    }
                }
            });
        }
    }
}
