/*
 * Sets the status bar's look for an activity across Android levels and vendor systems.
 * applyStatusBar first makes the bar transparent. When isMiuiV6 or isFlymeV4 detects a vendor
 * system from build.prop, it then sets that vendor's flag through reflection. setStatusBarMode
 * maps a mode int to setStatusBarDarkFont, which picks one helper class by AppConfig switches and
 * SDK level or falls back to standard window flags. The mode ints mean different things in
 * different methods, so check each method's mapping.
 */
package com.cmic.mmnews.common.ui.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.cmic.mmnews.common.ui.R;
import com.cmic.mmnews.common.utils.AppConfig;
import com.cmic.mmnews.common.utils.LogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Properties;

public class StatusBarUtils {

    /**
     * Source-retained marker only: it declares no allowed values, so the compiler does not
     * restrict the ints passed where it appears.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface StatusBarColor {
    }

    public static void applyStatusBar(Activity activity, @StatusBarColor int statusbarColor) {
        // Transparency is set first so the vendor flags below apply on top of it; if neither
        // vendor check passes, only transparency changes.
        StatusBarUtils.setTransparentStatusBar(activity);
        // 针对miui和魅族flyme单独处理状态栏
        if (isMiuiV6()) {
            StatusBarUtils.setMiuiStatusBar(activity, statusbarColor);
        } else if (isFlymeV4()) {
            StatusBarUtils.setMeizuStatusBar(activity, statusbarColor);
        }
    }

    public static void setStatusBarMode(Activity activity,
                                        @StatusBarColor int statusbarMode) {
        // Modes 1 and 3 give a light font and 2 a dark font; mode 3 also keeps the translucent
        // flag off on API 23+. Any other value changes nothing.
        switch (statusbarMode) {
            case 1:
                setStatusBarDarkFont(activity, false, statusbarMode);
                break;
            case 2:
                setStatusBarDarkFont(activity, true, statusbarMode);
                break;
            case 3:
                setStatusBarDarkFont(activity, false, statusbarMode);
                break;
        }
    }

    /**
     * 采用特殊的方法设置MIUI手机中状态栏的字体颜色
     *
     * @param activity    设置状态栏字体颜色的页面activity
     * @param statusbarMode 状态栏颜色值
     */
    public static void setMiuiStatusBar(Activity activity, @StatusBarColor int statusbarMode) {
        Window window = activity.getWindow();
        Class<? extends Window> clazz = window.getClass();
        try {
            // The flag values are read by reflection at run time. Where the class or fields are
            // absent, the lookup throws and the exception is only printed, so the window stays
            // unchanged.
            Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            int transparentValue = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_TRANSPARENT").getInt(layoutParams);
            int fontColorValue = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE").getInt(layoutParams);
            Method m = clazz.getMethod("setExtraFlags", int.class, int.class);
            // Mode 0 passes the transparent flag as both arguments, mode 1 passes the transparent
            // and dark-mode flags combined, and any other mode passes 0 with the dark-mode flag as
            // the second argument.
            if (statusbarMode == 0) {
                m.invoke(window, transparentValue, transparentValue);
            } else if (statusbarMode == 1) {
                m.invoke(window,
                        transparentValue | fontColorValue,
                        transparentValue | fontColorValue);
            } else {
                m.invoke(window, 0, fontColorValue);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 同样解决魅族设置状态栏字体颜色的问题
     *
     * @param activity    设置属性的activity
     * @param statusbarMode 状态栏字体颜色
     */
    public static boolean setMeizuStatusBar(Activity activity, @StatusBarColor int statusbarMode) {
        boolean result = false;
        Window window = activity.getWindow();
        if (window != null) {
            try {
                WindowManager.LayoutParams lp = window.getAttributes();
                // Private fields of WindowManager.LayoutParams are opened by reflection; the
                // edited attributes must be set back on the window for the change to take effect.
                Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                int bit = darkFlag.getInt(null);
                int value = meizuFlags.getInt(lp);
                // Mode 1 sets the dark-icon bit and mode 2 clears it; other modes write the value
                // back unchanged and still return true.
                if (statusbarMode == 1) {
                    value |= bit;
                } else if (statusbarMode == 2) {
                    value &= ~bit;
                }
                meizuFlags.setInt(lp, value);
                window.setAttributes(lp);
                result = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public static boolean isMiuiV6() {
        boolean isMiui = false;
        try {
            Properties prop = new Properties();
            // Reads build.prop from the system root directory on every call; an unreadable file or
            // any parse failure ends in the empty catch and returns false.
            InputStream stream = new FileInputStream(new File(Environment
                    .getRootDirectory(), "build.prop"));
            prop.load(stream);
            stream.close();
            String uiCode = prop.getProperty("ro.miui.ui.version.name", "");
            if (uiCode != null && uiCode.length() > 0) {
                uiCode = uiCode.toLowerCase();
                // Everything after the first 'v' is parsed as an integer: "V8" becomes 8 and
                // passes, "V5" fails, and "v10.1" throws and gives false.
                if (-1 != uiCode.indexOf("v")) {
                    int versionCode = Integer.valueOf(uiCode
                            .substring(uiCode.indexOf("v") + 1));
                    if (versionCode >= 6) {
                        isMiui = true;
                    } else {
                        isMiui = false;
                    }
                }
            }
        } catch (Exception e) {
        }
        return isMiui;
    }

    public static boolean isFlymeV4() {
        boolean isFlymeV4 = false;
        try {
            Properties prop = new Properties();
            InputStream fis = new FileInputStream(new File(Environment.getRootDirectory(), "build.prop"));
            prop.load(fis);
            fis.close();

            String value = prop.getProperty("ro.build.display.id", "");

            if (!TextUtils.isEmpty(value)) {
                value = value.toLowerCase();
                // Takes the single character two places after the first 'e': for "ve 4.2" the 'e'
                // is at index 1 and index 3 holds '4', so the result is true. A non-digit there,
                // or a string too short, throws and gives false.
                if (-1 != value.indexOf("e")) {
                    int versionCode = Integer.valueOf(value
                            .substring(value.indexOf("e") + 2, value.indexOf("e") + 3));
                    if (versionCode >= 4) {
                        isFlymeV4 = true;
                    }
                }
            }
        } catch (Exception e) {
        }
        return isFlymeV4;
    }

    @TargetApi(19)
    public static void setTransparentStatusBar(Activity activity) {
        Window window = activity.getWindow();
        // On API 21+, the layout flags let content draw under the bar, and
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is needed for setStatusBarColor to apply; the
        // translucent flag is cleared so it does not override the colour. API 19-20 only get the
        // translucent flag, and below 19 nothing changes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.setFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        }
    }

    /**
     * Set status bar font color dark or light
     *
     * @param dark dark font color or light font color
     */
    public static void setStatusBarDarkFont(Activity activity, boolean dark, @StatusBarColor int mCurrentMode) {
        Window window = activity.getWindow();

        if (window == null) {
            return;
        }
        // Cleared up front so the branches below start without a translucent bar; some of them add
        // it back.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        // The branches are tried in order, and the first whose AppConfig switch and SDK range
        // match is used. The legacy helper also requires its reported build timestamp to be at or
        // below a fixed value.
        if(AppConfig.getInstance().useLegacyBarHelper()
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && Long.parseLong(LegacyBarHelper.getBuildTimestamp())<=1499875200){
            LegacyBarHelper.setDarkFont(activity, dark);
            LegacyBarHelper.setDarkStatusBar(activity, dark);
        } else if(AppConfig.getInstance().useExtraBarHelper()
                && Build.VERSION.SDK_INT <  Build.VERSION_CODES.M
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            ExtraBarHelper.setDarkFont(window, dark);
        } else if(AppConfig.getInstance().useSdk22BarHelper()
                && Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1){
            Sdk22BarHelper.setDarkFont(activity, dark);
        } else {
            LogUtils.debug("setStatusBarFontDark: ", String.valueOf(Build.VERSION.SDK_INT));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (dark) {
                    // setSystemUiVisibility replaces all earlier visibility flags; dark icons on
                    // API 23+ come from the light-status-bar flag over a white bar.
                    window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                    window.setStatusBarColor(Color.WHITE);
                } else {
                    window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                    if (mCurrentMode != 3){
                        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    }
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.setStatusBarColor(Color.TRANSPARENT);
                }
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // API 21-22 cannot change the icon colour through these flags, so a dark request
                // is shown as a gray bar background instead.
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(dark ? ContextCompat.getColor(activity, R.color.gray_cccccc) : Color.TRANSPARENT);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

                if (dark) {
                    window.addFlags(
                            WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                } else {
                    window.addFlags(
                            WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                }
            }
        }
    }
}
