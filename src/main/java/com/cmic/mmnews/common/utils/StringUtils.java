package com.cmic.mmnews.common.utils;

import android.text.TextUtils;

public class StringUtils {

    /**
     * Null or zero length. Unlike StringUtils2.isNullOrEmpty, the text "null" is not empty.
     */
    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    /**
     * Joins the digit groups of a date with separator: "2019年05月20日" or "2019/05/20" gives
     * "2019-05-20" for "-", and a bare "20190520" is split as yyyy, MM, dd. Null gives "".
     */
    public static String formatDate(String date, String separator) {
        if (isEmpty(date)) {
            return "";
        }
        String digits = date.trim();
        if (digits.matches("\\d{8}")) {
            digits = digits.substring(0, 4) + " " + digits.substring(4, 6) + " " + digits.substring(6);
        }
        return TextUtils.join(separator, digits.replaceAll("^\\D+|\\D+$", "").split("\\D+"));
    }

    /**
     * Text for display: null gives "", anything else is trimmed.
     */
    public static String formatText(String text) {
        return text == null ? "" : text.trim();
    }
}
