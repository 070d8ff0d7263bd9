/*
 * Sends a request to add a member by phone number, with an optional remark, and returns the parsed
 * MemberAddModel reply.
 */
package com.cmic.mmnews.service;

import android.content.Context;
import android.text.TextUtils;

import com.cmic.mmnews.common.api.ApiRequest;
import com.cmic.mmnews.common.api.RequestParams;
import com.cmic.mmnews.common.api.model.ApiResponseObj;
import com.cmic.mmnews.common.api.service.BaseService;
import com.cmic.mmnews.model.MemberAddModel;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.net.URLEncoder;

public class AddMemberService extends BaseService {

    public AddMemberService(Context context) {
        super(context);
    }

    public ApiResponseObj<MemberAddModel> addMember(String phone, String remark) throws Exception{
        RequestParams requestParams = new RequestParams();
        requestParams.setService("/home/memberadd");
        requestParams.addParam("inphone", phone);
        // A null or empty remark is left out of the request entirely rather than sent blank.
        if (!TextUtils.isEmpty(remark)){
            // The remark is URL-encoded as UTF-8 before it is added, so for example "a b" is sent
            // as "a+b", and non-ASCII characters become percent escapes.
            requestParams.addParam("remark", URLEncoder.encode(remark, "UTF-8"));
        }
        Type type = new TypeToken<ApiResponseObj<MemberAddModel>>(){}.getType();
        return ApiRequest.requestSecureWithBody(context, requestParams, type);
    }
}
