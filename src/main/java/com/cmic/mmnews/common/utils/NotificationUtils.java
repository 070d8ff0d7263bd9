/*
 * Reports whether the app may post notifications. It reads the hidden OP_POST_NOTIFICATION
 * constant of AppOpsManager by reflection and calls checkOpNoThrow with this app's uid and
 * package. Only MODE_ALLOWED counts as enabled, and any reflection or invocation failure is logged
 * and yields false.
 */
package com.cmic.mmnews.common.utils;

import android.annotation.SuppressLint;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class NotificationUtils {

    @SuppressLint("NewApi")
    public static boolean isNotificationEnabled(Context context) {
        boolean result = false;

        AppOpsManager mAppOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        ApplicationInfo appInfo = context.getApplicationInfo();

        String pkg = context.getApplicationContext().getPackageName();
        int uid = appInfo.uid;

        try {
            Class appOpsClass = Class.forName(AppOpsManager.class.getName());
            Method checkOpNoThrowMethod = appOpsClass.getMethod("checkOpNoThrow", Integer.TYPE, Integer
                    .TYPE, String.class);
            Field opPostNotificationValue = appOpsClass.getDeclaredField("OP_POST_NOTIFICATION");

            // The field is static, so the object passed to get is ignored.
            int value = (int) opPostNotificationValue.get(Integer.class);
            result = ((int) checkOpNoThrowMethod.invoke(mAppOps, value, uid, pkg) == AppOpsManager
                    .MODE_ALLOWED);

        } catch (Exception e) {
            Logger.logException(NotificationUtils.class, e);
        }
        return result;
    }
}
