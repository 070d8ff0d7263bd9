package com.cmic.mmnews.common.utils;

import android.content.Context;
import android.graphics.Paint;

/**
 * Screen helpers of the shop-window views, over DisplayUtils.
 */
public class ScreenUtils {

    public static int getScreenWidth(Context context) {
        return DisplayUtils.getScreenWidth(context);
    }

    public static float dpToPx(Context context, float dp) {
        return DisplayUtils.dpToPx(context, dp);
    }

    public static float dp2px(Context context, float dp) {
        return DisplayUtils.dpToPx(context, dp);
    }

    /**
     * Width in px of text drawn with paint; null text measures 0.
     */
    public static float measureText(Paint paint, String text) {
        return text == null ? 0 : paint.measureText(text);
    }
}
