package com.cmic.mmnews.common.api.config;

import android.content.Context;

import java.util.Map;

/**
 * 与native交互，获取一些配置常量
 */
public class AppConfig {

    static {
        try {
            // A load failure is only printed. Later calls to the native methods then throw
            // UnsatisfiedLinkError.
            System.loadLibrary("appcore");
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static native String getSignHash(Context context,
                                            Map<String, String> params, int type);

    public static native String getSignKey();
}
