/*
 * Sends a phone token to "/user/syncphone1_1" and parses the reply into
 * ApiResponseObj<VerifyTokenModel>, the same model that wxLogin returns. Request errors propagate
 * to the caller.
 */
package com.cmic.mmnews.logic.service;

import android.content.Context;

import com.cmic.mmnews.common.api.ApiRequest;
import com.cmic.mmnews.common.api.RequestParams;
import com.cmic.mmnews.common.api.model.ApiResponseObj;
import com.cmic.mmnews.common.api.service.BaseService;
import com.cmic.mmnews.logic.model.VerifyTokenModel;
import com.google.gson.reflect.TypeToken;

public class LoginService extends BaseService {
    public LoginService(Context context) {
        super(context);
    }

    public ApiResponseObj<VerifyTokenModel> syncPhone(String phoneToken, boolean isGetNickName) throws Exception {
        RequestParams params = new RequestParams();
        params.setService("/user/syncphone1_1");
        params.addParam("phonetoken", phoneToken);
        // The boolean is converted to 1 for true and 0 for false, because the request carries it
        // as a number.
        params.addParam("isgetnickname", isGetNickName ? 1 : 0);
        return ApiRequest.requestByParams(context, params, new TypeToken<ApiResponseObj<VerifyTokenModel>>() {
        }.getType());
    }
}
