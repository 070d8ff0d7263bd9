/*
 * Masks part of a string with asterisks for display.
 */
package com.cmic.mmnews.util;

import android.text.TextUtils;

/**
 * 对字符串进行掩码转换
 */
public class StringMasker {

    /**
     * 将字符串第4至7位变为*号，空字符串返回""
     */
    public static String maskMiddle(String value){
        StringBuilder stringBuilder = null ;
        if (! TextUtils.isEmpty(value))  {
            stringBuilder = new StringBuilder(value);
            // The start is capped at the length, and an end past the length is clamped. For
            // example, 12345678901 becomes 123****8901 and ab becomes ab****.
            stringBuilder.replace(Math.min(3, stringBuilder.length()),7,"****");
            return stringBuilder.toString();
        }
        else {
            return "" ;
        }

    }
}
