/*
 * Holds one process-wide boolean in a static field, false until setFlag is called.
 */
package com.cmic.mmnews.common.utils;

public class FlagHolder {
    private static boolean flag;

    public static void setFlag(boolean val) {
        flag = val;
    }

    public static boolean getFlag() {
        return flag;
    }
}
