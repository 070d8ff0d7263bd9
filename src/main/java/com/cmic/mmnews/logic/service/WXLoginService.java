/*
 * Sends login identity and profile fields to "/user/wxlogin" and parses the reply into
 * ApiResponseObj<VerifyTokenModel>, the same model the phone sync login returns.
 */
package com.cmic.mmnews.logic.service;

import android.content.Context;

import com.cmic.mmnews.common.api.ApiRequest;
import com.cmic.mmnews.common.api.RequestParams;
import com.cmic.mmnews.common.api.model.ApiResponseObj;
import com.cmic.mmnews.common.api.service.BaseService;
import com.cmic.mmnews.logic.model.VerifyTokenModel;
import com.google.gson.reflect.TypeToken;

public class WXLoginService extends BaseService{
    public WXLoginService(Context context) {
        super(context);
    }

    public ApiResponseObj<VerifyTokenModel> wxLogin(String unionid,String openid, String headimg,String nickname, int sex, String province,String city, String country) throws Exception{
        RequestParams params = new RequestParams();
        params.setService("/user/wxlogin");
        params.addParam("unionid", unionid);
        params.addParam("openid", openid);
        // The headimg argument goes out under the key "headimage". All values are added as given,
        // with no encoding or null checks in this method.
        params.addParam("headimage", headimg);
        params.addParam("nickname", nickname);
        // sex is sent as the integer passed in, and province, city and country follow unchanged.
        params.addParam("sex", sex);
        params.addParam("province", province);
        params.addParam("city", city);
        params.addParam("country", country);
        return ApiRequest.requestByParams(context, params, new TypeToken<ApiResponseObj<VerifyTokenModel>>() {
        }.getType());
    }
}
