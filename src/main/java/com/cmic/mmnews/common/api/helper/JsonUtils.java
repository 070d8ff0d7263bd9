/*
 * Thin wrappers over a new Gson per call. Both trim the input before parsing and return null for
 * null input; Gson's parse exceptions propagate. The Class overload returns Object, so callers
 * cast, while the Type overload returns T and so can target generic types.
 */
package com.cmic.mmnews.common.api.helper;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * JSON处理辅助类
 */
public class JsonUtils {
    public static <T> Object fromJson(String json, Class<T> classOfT) {
        if (json == null)
            return null;
        return new Gson().fromJson(json.trim(), classOfT);
    }

    public static <T> T fromJson(String json, Type typeOfT) {
        if (json == null)
            return null;
        return new Gson().fromJson(json.trim(), typeOfT);
    }
}
