package com.cmic.mmnews.common.ui.utils;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

/**
 * Status bar font for MIUI builds from before its switch to the standard light-bar flag.
 */
class LegacyBarHelper {

    /**
     * The build time in seconds, "0" when the system does not say.
     */
    static String getBuildTimestamp() {
        try {
            String value = (String) Class.forName("android.os.SystemProperties")
                    .getMethod("get", String.class).invoke(null, "ro.build.date.utc");
            if (!TextUtils.isEmpty(value) && TextUtils.isDigitsOnly(value)) {
                return value;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "0";
    }

    static void setDarkFont(Activity activity, boolean dark) {
        StatusBarUtils.setMiuiStatusBar(activity, dark ? 1 : 0);
    }

    static void setDarkStatusBar(Activity activity, boolean dark) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            setUiFlag(activity, View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, dark);
        }
    }

    /**
     * Sets or clears one system UI visibility flag of the activity's window.
     */
    static void setUiFlag(Activity activity, int flag, boolean on) {
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        decor.setSystemUiVisibility(on ? flags | flag : flags & ~flag);
    }
}
