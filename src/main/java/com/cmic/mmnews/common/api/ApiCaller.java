package com.cmic.mmnews.common.api;

import android.content.Context;

import java.lang.reflect.Type;

/**
 * Sends an ApiRequest built in the older instance style through the signed requestByParams path.
 */
public class ApiCaller {

    public static <T> T execute(Context context, ApiRequest request, Type responseType) throws Exception {
        return ApiClient.request(context, request, responseType);
    }

    public static <T> T call(Context context, ApiRequest request, Type responseType) throws Exception {
        return execute(context, request, responseType);
    }
}
