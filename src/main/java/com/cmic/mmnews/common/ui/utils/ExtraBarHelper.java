package com.cmic.mmnews.common.ui.utils;

import android.app.Activity;
import android.view.Window;

/**
 * Status bar font through the Flyme window flag, for systems before Android 6.
 */
class ExtraBarHelper {

    static void setDarkFont(Window window, boolean dark) {
        StatusBarUtils.setMeizuStatusBar((Activity) window.getContext(), dark ? 1 : 2);
    }
}
