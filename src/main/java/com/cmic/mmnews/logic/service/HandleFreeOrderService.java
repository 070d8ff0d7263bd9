/*
 * Two unrelated calls share this service: orderFreePackage sends enc_mobile to
 * "/user/orderPackage", and fetchPrivateConfig reads "/other/privateConfig". Both parse into the
 * ApiResponseObj2 wrapper rather than ApiResponseObj, so callers must read results through that
 * type.
 */
package com.cmic.mmnews.logic.service;

import android.content.Context;

import com.cmic.mmnews.common.api.ApiRequest;
import com.cmic.mmnews.common.api.RequestParams;
import com.cmic.mmnews.common.api.model.ApiResponseObj2;
import com.cmic.mmnews.common.api.model.PrivateConfigBean;
import com.cmic.mmnews.common.api.service.BaseService;
import com.cmic.mmnews.logic.model.FreeFlowHandler;
import com.google.gson.reflect.TypeToken;

public class HandleFreeOrderService extends BaseService {
    public HandleFreeOrderService(Context context) {
        super(context);
    }

    public ApiResponseObj2<FreeFlowHandler> orderFreePackage(String enc_mobile) throws Exception {
        RequestParams params = new RequestParams();
        params.setService("/user/orderPackage");
        params.addParam("enc_mobile", enc_mobile);
        return ApiRequest.requestByParams(context, params, new TypeToken<ApiResponseObj2<FreeFlowHandler>>() {
        }.getType());
    }

    /**
     * Sends only the service path; no per-call parameters are added.
     */
    public ApiResponseObj2<PrivateConfigBean> fetchPrivateConfig() throws Exception {
        RequestParams params = new RequestParams();
        params.setService("/other/privateConfig");
        return ApiRequest.requestByParams(context, params, new TypeToken<ApiResponseObj2<PrivateConfigBean>>() {
        }.getType());
    }
}
