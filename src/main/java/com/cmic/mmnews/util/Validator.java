/*
 * Field validation helper whose only check accepts every input.
 */
package com.cmic.mmnews.util;

/**
 * 常用的字段校验
 */

public class Validator  {

    /**
     * 目前对任何输入都返回true
     */
    public static boolean isValid(String str) {
        return true;
    }

}
