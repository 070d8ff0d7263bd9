/*
 * Wraps the family endpoints: reading the current family, creating one, leaving one and confirming
 * a member. Each method fills a RequestParams with its service path and any ids. It then hands the
 * request and a generic TypeToken to ApiRequest. getMyFamily uses requestByParams, while the three
 * calls that change membership use requestSecureWithBody.
 */
package com.cmic.mmnews.service;

import android.content.Context;

import com.cmic.mmnews.common.api.ApiRequest;
import com.cmic.mmnews.common.api.RequestParams;
import com.cmic.mmnews.common.api.model.ApiResponseObj;
import com.cmic.mmnews.common.api.service.BaseService;
import com.cmic.mmnews.model.CreateFamilyModel;
import com.cmic.mmnews.model.MyFamilyModel;
import com.cmic.mmnews.model.ResultModel;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class FamilyService extends BaseService{

    public FamilyService(Context context) {
        super(context);
    }

    public ApiResponseObj<MyFamilyModel> getMyFamily() throws Exception{
        RequestParams requestParams = new RequestParams();
        requestParams.setService("/home/myhome");
        Type type = new TypeToken<ApiResponseObj<MyFamilyModel>>(){}.getType();
        return ApiRequest.requestByParams(context, requestParams, type);
    }

    /**
     * Sends no parameters of its own; only the service path identifies the request.
     */
    public ApiResponseObj<CreateFamilyModel> createFamily() throws Exception{
        RequestParams requestParams = new RequestParams();
        requestParams.setService("/home/addhome");
        Type type = new TypeToken<ApiResponseObj<CreateFamilyModel>>(){}.getType();
        return ApiRequest.requestSecureWithBody(context, requestParams, type);
    }

    /**
     * homeId is added as an int under "homeid", the same key ManageMemberService uses.
     */
    public ApiResponseObj<ResultModel> exitFamily(int homeId) throws Exception{
        RequestParams requestParams = new RequestParams();
        requestParams.setService("/home/out");
        requestParams.addParam("homeid", homeId);
        Type type = new TypeToken<ApiResponseObj<ResultModel>>(){}.getType();
        return ApiRequest.requestSecureWithBody(context, requestParams, type);
    }

    /**
     * Both ints go out unchanged under "inid" and "inresult"; the meaning of the result values is
     * decided by the server.
     */
    public ApiResponseObj<ResultModel> confirmMember(int inId, int result) throws Exception{
        RequestParams requestParams = new RequestParams();
        requestParams.setService("/home/memberconfirm");
        requestParams.addParam("inid", inId);
        requestParams.addParam("inresult", result);
        Type type = new TypeToken<ApiResponseObj<ResultModel>>(){}.getType();
        return ApiRequest.requestSecureWithBody(context, requestParams, type);
    }

}
