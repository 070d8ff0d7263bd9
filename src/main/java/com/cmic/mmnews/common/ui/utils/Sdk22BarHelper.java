package com.cmic.mmnews.common.ui.utils;

import android.app.Activity;

/**
 * Status bar font on Android 5.1, where only the vendor flags exist.
 */
class Sdk22BarHelper {

    static void setDarkFont(Activity activity, boolean dark) {
        StatusBarUtils.setMeizuStatusBar(activity, dark ? 1 : 2);
    }
}
