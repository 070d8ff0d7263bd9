/*
 * Reports push registration and delivery to the server. Unlike the other services, it holds its
 * own Context instead of extending BaseService. The two id lookups hit the same pushid_return
 * endpoint and differ only in the parameter key, udid_gt or udid_hw. All three replies use a raw
 * ApiResponseObj, so no model type is bound to the payload.
 */
package com.cmic.mmnews.service;

import android.content.Context;

import com.cmic.mmnews.common.api.ApiRequest;
import com.cmic.mmnews.common.api.RequestParams;
import com.cmic.mmnews.common.api.model.ApiResponseObj;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class PushService {
    private Context context;

    public PushService(Context context){
        this.context = context;
    }

    // 获取个推自定义PushId
    public ApiResponseObj getGtPushId(String udid) throws Exception{
        RequestParams requestParams = new RequestParams();
        requestParams.setService("/user/pushid_return");
        requestParams.addParam("udid_gt", udid);
        // A raw type token: the reply's data is parsed without a declared element type.
        Type type = new TypeToken<ApiResponseObj>(){}.getType();
        return ApiRequest.requestByParams(context, requestParams, type);
    }

    // 返回个推接收情况
    public ApiResponseObj getPushReturn(int pushId) throws Exception{
        RequestParams requestParams = new RequestParams();
        requestParams.setService("/user/push_return");
        // pushId is sent unchanged as an int under "pushid".
        requestParams.addParam("pushid", pushId);
        Type type = new TypeToken<ApiResponseObj>(){}.getType();
        return ApiRequest.requestByParams(context, requestParams, type);
    }

    // 获取华为PushId
    public ApiResponseObj getHwPushId(String udid) throws Exception{
        RequestParams requestParams = new RequestParams();
        requestParams.setService("/user/pushid_return");
        requestParams.addParam("udid_hw", udid);
        Type type = new TypeToken<ApiResponseObj>(){}.getType();
        return ApiRequest.requestByParams(context, requestParams, type);
    }



}
