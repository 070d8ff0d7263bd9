package com.cmic.mmnews.common.utils;

import android.os.Build;

/**
 * Status bar switches. The bar is immersive from 4.4 on; the dark-font helper follows the ROM:
 * MIUI the legacy one, Flyme the window one, ColorOS the API 22 one.
 */
public class AppConfig {

    private static final AppConfig instance = new AppConfig();

    public static AppConfig getInstance() {
        return instance;
    }

    public boolean isImmersive() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    public boolean useLegacyBarHelper() {
        return RomUtils.getInstance().isMiui();
    }

    public boolean useExtraBarHelper() {
        return RomUtils.getInstance().isFlyme();
    }

    public boolean useSdk22BarHelper() {
        return RomUtils.getInstance().isOppo();
    }
}
