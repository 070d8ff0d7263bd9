package com.cmic.mmnews.common.utils;

import android.content.Context;

/**
 * Static access to the application context that AppUtils.setApplication stores.
 */
public class AppContextHolder {

    public static Context getContext() {
        return AppUtils.getApplication();
    }
}
