/*
 * Picks one push channel at app start from the ROM check: the HMS agent when isEmui is true,
 * Xiaomi push when isMiui is true, and Getui otherwise. Only the Getui branch registers
 * GeTuiIntentService and gives PushScheduler the application context, which its reports need to
 * build PushService.
 */
package com.cmic.mmnews.push;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

import com.cmic.mmnews.common.utils.RomUtils;
import com.cmic.mmnews.config.AppConfig2;
import com.huawei.android.hms.agent.HMSAgent;
import com.igexin.sdk.PushManager;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.List;

public class PushInitializer {

    public static void init(Application app) {
        if(RomUtils.getInstance().isEmui(app)){
            HMSAgent.init(app);
        }else if (RomUtils.getInstance().isMiui()) {
            initMiPush(app);
        }else {
            /* 初始化 个推 */
            PushManager.getInstance().initialize(app, GeTuiPushService.class);
            PushManager.getInstance().registerPushIntentService(app, GeTuiIntentService.class);
            PushScheduler.getInstance().setContext(app);
        }
    }

    /**
     * Registration goes through only in the process whose name equals the package name, so a
     * second app process does not register again.
     */
    private static void initMiPush(Context context) {
        if(isMainProcess(context)){
            MiPushClient.registerPush(context, AppConfig2.miAppId, AppConfig2.miAppKey);
        }
    }

    private static boolean isMainProcess(Context context) {
        ActivityManager manager = (ActivityManager) context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        // Each entry is matched on both pid and name; a process of this app with another name
        // fails the name test and returns false.
        List<ActivityManager.RunningAppProcessInfo> runningAppProcessInfos = manager.getRunningAppProcesses();
        String mainProcess = context.getApplicationContext().getPackageName();
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo appProcess : runningAppProcessInfos) {
            if (appProcess.pid == myPid && mainProcess.equals(appProcess.processName)) {
                return true;
            }
        }
        return false;
    }
}
