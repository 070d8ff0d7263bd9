// Stand-in for the Getui push SDK: base of the app's own push service (the stand-in does its work in PushManager).
package com.igexin.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class PushService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
