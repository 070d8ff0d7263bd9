/*
 * Requests the home-share result for one object from "/home/myhomeshare". Unlike the other
 * services here, it goes through ApiRequest.requestSecureWithBody. The anonymous TypeToken keeps
 * the generic ApiResponseObj<ResultModel> type for Gson parsing.
 */
package com.cmic.mmnews.logic.service;

import android.content.Context;

import com.cmic.mmnews.common.api.ApiRequest;
import com.cmic.mmnews.common.api.RequestParams;
import com.cmic.mmnews.common.api.model.ApiResponseObj;
import com.cmic.mmnews.common.api.service.BaseService;
import com.cmic.mmnews.logic.model.ResultModel;
import com.google.gson.reflect.TypeToken;

public class FamilyShareService extends BaseService {
    public FamilyShareService(Context context) {
        super(context);
    }

    public ApiResponseObj<ResultModel> fetchFamilyShare(long objid) throws Exception{
        RequestParams params = new RequestParams();
        params.setService("/home/myhomeshare");
        // objtype is always sent as 1; any request failure propagates to the caller as an
        // exception.
        params.addParam("objtype", 1);
        params.addParam("objid", objid);
        return ApiRequest.requestSecureWithBody(context, params, new TypeToken<ApiResponseObj<ResultModel>>() {
        }.getType());
    }
}
