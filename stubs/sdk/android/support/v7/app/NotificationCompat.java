// Stand-in for appcompat's android.support.v7.app.NotificationCompat, gone from support 28: the v4 one under the
// old name, so `new NotificationCompat.Builder(context)` keeps working.
package android.support.v7.app;

import android.content.Context;

public class NotificationCompat extends android.support.v4.app.NotificationCompat {

    public static class Builder extends android.support.v4.app.NotificationCompat.Builder {
        @SuppressWarnings("deprecation")
        public Builder(Context context) {
            super(context);
        }
    }
}
