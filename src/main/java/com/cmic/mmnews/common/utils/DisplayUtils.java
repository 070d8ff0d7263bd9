/*
 * Static helpers that turn dp and sp into px using a context's display metrics or the system's,
 * read the status bar height from the platform resource, measure wrapped text height and copy text
 * to the clipboard. Screen width and height are passed through to DeviceUtils. getTextHeight
 * combines spToPx with the screen width to lay out the text.
 */
package com.cmic.mmnews.common.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.Resources;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.TypedValue;

/**
 * Unit conversion and screen metrics. Screen sizes come from DeviceUtils.
 */
public class DisplayUtils {

    public static float dpToPx(Context context, float dp) {
        // Returns an unrounded float. applyDimension multiplies dp by the density.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static float spToPx(Context context, float sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }

    /**
     * Converts with the system metrics, for callers without a context.
     */
    public static int systemDip2px(float dp) {
        // Adding 0.5 before truncation rounds positive values to the nearest px: 3dp at density
        // 2.75 is 8.25 + 0.5, which gives 8.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int px2dip(Context context, float px) {
        // Rounds the same way: 100px at density 3 is 33.33 + 0.5, which gives 33.
        return (int) (px / getDensity(context) + 0.5f);
    }

    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    public static int getScreenWidth(Context context) {
        return DeviceUtils.getScreenWidth(context);
    }

    public static int getScreenHeight(Context context) {
        return DeviceUtils.getScreenHeight(context);
    }

    /**
     * 0 when the platform declares no status_bar_height dimension.
     */
    public static int getStatusBarHeight(Context context) {
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }

    /**
     * Height in px of text at spSize when wrapped to the screen width.
     */
    public static int getTextHeight(Context context, String text, int spSize) {
        TextPaint paint = new TextPaint();
        paint.setTextSize(spToPx(context, spSize));
        // Null text is measured as "". The layout has line spacing multiplier 1.0, no extra
        // spacing and includePad false, so the result is line count times line height with no font
        // padding.
        return new StaticLayout(text == null ? "" : text, paint, getScreenWidth(context),
                Layout.Alignment.ALIGN_NORMAL, 1.0f, 0f, false).getHeight();
    }

    public static void copyToClipboard(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // When there is no clipboard service the call does nothing. The clip carries no label.
        if (clipboard != null) {
            clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
        }
    }
}
