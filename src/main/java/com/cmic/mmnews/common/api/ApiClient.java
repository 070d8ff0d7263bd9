package com.cmic.mmnews.common.api;

import android.content.Context;

import java.lang.reflect.Type;

/**
 * Sends a RequestParams on the primary url, as ApiRequest.requestByParams does.
 */
public class ApiClient {

    public static <T> T request(Context context, RequestParams params, Type responseType) throws Exception {
        return ApiRequest.requestByParams(context, params, responseType);
    }
}
