/*
 * Queries "/user/freeInfo" with the caller's enc_mobile value and parses the reply into
 * ApiResponseObj<FreeInfo>. It uses the context that BaseService keeps from the constructor, and
 * errors from ApiRequest reach the caller through the declared Exception.
 */
package com.cmic.mmnews.logic.service;

import android.content.Context;

import com.cmic.mmnews.common.api.ApiRequest;
import com.cmic.mmnews.common.api.RequestParams;
import com.cmic.mmnews.common.api.model.ApiResponseObj;
import com.cmic.mmnews.common.api.model.FreeInfo;
import com.cmic.mmnews.common.api.service.BaseService;
import com.google.gson.reflect.TypeToken;

public class FreeInfoService extends BaseService{
    public FreeInfoService(Context context) {
        super(context);
    }
    public ApiResponseObj<FreeInfo> fetchFreeInfo(String enc_mobile) throws Exception {
        RequestParams params = new RequestParams();
        params.setService("/user/freeInfo");
        params.addParam("enc_mobile", enc_mobile);
        return ApiRequest.requestByParams(context,params, new TypeToken<ApiResponseObj<FreeInfo>>() {
        }.getType());
    }
}
