// Stand-in for the OPPO push SDK (com.coloros.mcssdk, not served by any registry; members keep the short names the
// app's callers use): the push service. An intent whose EXTRA_MESSAGE holds one of the message types is handed to
// the matching a(Context, ...) method; the base methods do nothing.
package com.coloros.mcssdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import java.io.Serializable;

public class PushService extends Service {
    public static final String EXTRA_MESSAGE = "message";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Serializable message = intent == null ? null : intent.getSerializableExtra(EXTRA_MESSAGE);
        if (message instanceof com.coloros.mcssdk.e.b) {
            a(this, (com.coloros.mcssdk.e.b) message);
        } else if (message instanceof com.coloros.mcssdk.e.a) {
            a(this, (com.coloros.mcssdk.e.a) message);
        } else if (message instanceof com.coloros.mcssdk.e.d) {
            a(this, (com.coloros.mcssdk.e.d) message);
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** A command message. */
    public void a(Context context, com.coloros.mcssdk.e.b commandMessage) {
    }

    /** An app message. */
    public void a(Context context, com.coloros.mcssdk.e.a appMessage) {
    }

    /** A data message. */
    public void a(Context context, com.coloros.mcssdk.e.d dataMessage) {
    }
}
