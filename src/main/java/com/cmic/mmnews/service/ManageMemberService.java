/*
 * Edits family members through two endpoints: setting a member's remark and deleting a member.
 * Both are addressed by home id and phone number and sent through requestSecureWithBody. Each
 * reply is parsed into a ManageMemberModel wrapper.
 */
package com.cmic.mmnews.service;

import android.content.Context;

import com.cmic.mmnews.common.api.ApiRequest;
import com.cmic.mmnews.common.api.RequestParams;
import com.cmic.mmnews.common.api.model.ApiResponseObj;
import com.cmic.mmnews.common.api.service.BaseService;
import com.cmic.mmnews.mvp.model.ManageMemberModel;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.net.URLEncoder;

public class ManageMemberService extends BaseService {

    public ManageMemberService(Context context) {
        super(context);
    }

    /**
     * remark must not be null, because URLEncoder.encode throws on null. An empty string is sent
     * as an empty value, and for example "a b" is sent as "a+b".
     */
    public ApiResponseObj<ManageMemberModel> setRemark(int homeId, String phone, String remark) throws Exception{
        RequestParams requestParams = new RequestParams();
        requestParams.setService("/home/setremark");
        requestParams.addParam("homeid", homeId);
        requestParams.addParam("phone", phone);
        requestParams.addParam("remark", URLEncoder.encode(remark, "UTF-8"));
        Type type = new TypeToken<ApiResponseObj<ManageMemberModel>>(){}.getType();
        return ApiRequest.requestSecureWithBody(context, requestParams, type);
    }

    public ApiResponseObj<ManageMemberModel> deleteMember(int homeId, String phone) throws Exception{
        RequestParams requestParams = new RequestParams();
        requestParams.setService("/home/memberdel");
        requestParams.addParam("homeid", homeId);
        // The phone goes under "inphone" here but under "phone" in setRemark; each endpoint
        // expects its own key.
        requestParams.addParam("inphone", phone);
        Type type = new TypeToken<ApiResponseObj<ManageMemberModel>>(){}.getType();
        return ApiRequest.requestSecureWithBody(context, requestParams, type);
    }
}
