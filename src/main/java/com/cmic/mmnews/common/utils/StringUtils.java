/*
 * Static, stateless string helpers: emptiness tests, date reformatting, trimming, GB2312 encoding
 * and decoding, byte slicing, and checks for Chinese characters, ASCII letters and Base64 shape.
 * Only isEmpty, isNullOrEmpty, formatDate and formatText accept null. Every other method throws
 * NullPointerException on null input.
 */
package com.cmic.mmnews.common.utils;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {

    /**
     * Null or zero length. Unlike isNullOrEmpty, the text "null" is not empty.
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
        // A bare run of eight digits gets spaces as group breaks, so "20190520" becomes "2019 05
        // 20" before the split.
        if (digits.matches("\\d{8}")) {
            digits = digits.substring(0, 4) + " " + digits.substring(4, 6) + " " + digits.substring(6);
        }
        // Stripping the outer non-digits first keeps split from returning an empty first element,
        // which would start the result with a separator. Text with no digits, such as "abc",
        // strips to "" and gives "".
        return TextUtils.join(separator, digits.replaceAll("^\\D+|\\D+$", "").split("\\D+"));
    }

    /**
     * Text for display: null gives "", anything else is trimmed.
     */
    public static String formatText(String text) {
        return text == null ? "" : text.trim();
    }

    public static byte[] toGb2312Bytes(String content) {
        // If gb2312 is unsupported, the caller gets zero bytes rather than null.
        byte[] result = new byte[0];
        try {
            result = content.getBytes("gb2312");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }


    public static String fromGb2312Bytes(byte[] content) {
        // Stays null if gb2312 is unsupported.
        String result = null;
        try {
            result = new String(content, "gb2312");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * If begin plus count runs past src, arraycopy throws IndexOutOfBoundsException. A count of 0
     * gives an empty array.
     */
    public static byte[] subBytes(byte[] src, int begin, int count) {
        byte[] bs = new byte[count];
        System.arraycopy(src, begin, bs, 0, count);
        return bs;
    }

    public static boolean containsChinese(String str) {
        // The pattern is compiled again on every call, and find succeeds on the first match
        // anywhere, so "abc中" gives true.
        Pattern p = Pattern.compile("[\u4e00-\u9fa5]");
        Matcher m = p.matcher(str);
        return m.find();
    }


    public static boolean containsLetter(String str) {
        /**
         * 判断字符串中是否含有英文
         */
        for (char c = 'A'; c <= 'Z'; c++) {
            if (str.contains(String.valueOf(c))) {
                return true;
            }
        }
        for (char c = 'a'; c <= 'z'; c++) {
            if (str.contains(String.valueOf(c))) {
                return true;
            }
        }
        return false;

    }

    public static boolean isNullOrEmpty(String s) {
        // The literal text "null" counts as empty, but a string of spaces does not.
        return s == null || s.length() <= 0 || "null".equals(s);
    }

    public static boolean isBase64(String str) {
        // The whole string must match. The final group is required, so "" fails. "QUJD" passes,
        // and "QUJ" fails because it lacks padding.
        String base64Pattern = "^([A-Za-z0-9+/]{4})*"
                + "([A-Za-z0-9+/]{4}|[A-Za-z0-9+/]{3}=|[A-Za-z0-9+/]{2}==)$";
        return Pattern.matches(base64Pattern, str);
    }
}
