package com.cmic.mmnews.common.ui.utils;

import android.app.Activity;

/**
 * Status bar font on ColorOS with Android 5.1, which has only its own dark-icon flag.
 */
class Sdk22BarHelper {

    /**
     * ColorOS's system UI flag for dark status bar icons.
     */
    private static final int DARK_ICONS = 0x00000010;

    static void setDarkFont(Activity activity, boolean dark) {
        LegacyBarHelper.setUiFlag(activity, DARK_ICONS, dark);
    }
}
