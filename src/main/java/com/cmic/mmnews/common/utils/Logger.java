/*
 * Writes to Android's Log, and each method writes only when FlagHolder.getFlag() returns true.
 * Every method except infoWithTag uses the fixed tag "newsapp" and prefixes the message with
 * arrows and the caller class's simple name; infoWithTag passes the caller's tag and message
 * unchanged.
 */
package com.cmic.mmnews.common.utils;

import android.util.Log;

public class Logger {


    private static final String TAG = "newsapp";

    public static final void info(Class<?> cls, String msg) {
        if (FlagHolder.getFlag()) {
            Log.i(TAG, ">>>>>>>>>>>" + cls.getSimpleName() + " " + msg);
        }
    }

    public static final void infoWithTag(String tag, String msg) {
        if (FlagHolder.getFlag()) {
            Log.i(tag, msg);
        }
    }

    /**
     * The Throwable's stack trace is logged along with the message.
     */
    public static final void errorWithException(Class<?> cls, String msg, Throwable cause) {
        if (FlagHolder.getFlag()) {
            Log.e(TAG, ">>>>>>>>>>>" + cls.getSimpleName() + " " + msg, cause);
        }
    }

    public static final void error(Class<?> cls, String msg) {
        if (FlagHolder.getFlag()) {
            Log.e(TAG, ">>>>>>>>>>>" + cls.getSimpleName() + " " + msg);
        }
    }

    public static final void debug(Class<?> cls, String msg) {
        if (FlagHolder.getFlag()) {
            Log.d(TAG, ">>>>>>>>>>>" + cls.getSimpleName() + " " + msg);
        }
    }

    public static final void logException(Class<?> cls, Throwable throwable) {
        if (FlagHolder.getFlag()) {
            Log.e(TAG, ">>>>>>>>>>>" + cls.getSimpleName() + " ", throwable);
        }
    }

}
