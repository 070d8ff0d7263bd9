/*
 * Holds the Application set at startup for later static access, and answers questions about the
 * running app: its version name, package name and current process name. isMainProcess compares the
 * name found by getProcessName with the package name, which is the default name of an app's main
 * process. A secondary process with a colon suffix therefore yields false.
 */
package com.cmic.mmnews.common.utils;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

/**
 * 应用内相关的工具
 *
 */
public class AppUtils {

    private static Application application;

    private static boolean debug = false;

    public static boolean isMainProcess(Context context) {
        return context.getPackageName().equals(getProcessName(context));
    }

    /**
     * getApplication returns null until this is called, so it belongs early in application
     * startup.
     */
    public static void setApplication(Application app) {
        application = app;

    }

    public static Context getApplication() {
        return application;
    }

    public static void setDebug(boolean debugMode) {
        debug = debugMode;
    }

    /**
     * 版本号相关
     */
    private final String versionKey = "APP_VERSION_KEY";

    /**
     * Returns an empty string when the package lookup fails; the failure is only logged.
     */
    public static String getVersionName(Context context) {
        String version = "";

        try {
            PackageInfo pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = pinfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.logException(AppUtils.class, e);
        }

        return version;
    }

    public static String getPackageName(Context context) {
        String packageName = "";

        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            packageName = info.packageName;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.logException(AppUtils.class, e);
        }

        return packageName;
    }

    // 获取当前进程名
    public static final String getProcessName(Context context) {
        // Scans the running processes for this pid and retries every 100 ms until a non-empty name
        // appears, so the calling thread blocks for as long as that takes.
        int pid = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        String processName = null;
        while (TextUtils.isEmpty(processName)) {
            for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
                if (appProcess.pid == pid) {
                    processName = appProcess.processName;
                    break;
                }
            }
            if (!TextUtils.isEmpty(processName)) {
                return processName;
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                Logger.logException(AppUtils.class, e);
            }
        }
        return null;
    }
}
