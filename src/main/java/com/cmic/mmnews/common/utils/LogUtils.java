package com.cmic.mmnews.common.utils;

/**
 * Tag- and class-based log calls over Logger, so they follow the same FlagHolder gate.
 */
public class LogUtils {

    public static void log(String tag, String msg) {
        Logger.infoWithTag(tag, msg);
    }

    public static void debug(String tag, String msg) {
        Logger.infoWithTag(tag, msg);
    }

    public static void debug(Class<?> cls, String msg) {
        Logger.debug(cls, msg);
    }

    public static void logException(Class<?> cls, Throwable throwable) {
        Logger.logException(cls, throwable);
    }
}
