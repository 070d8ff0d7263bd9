/*
 * Asks the server whether an update exists for the given version by sending it to the
 * checkupdate_rn endpoint, and parses the reply into an UpdateModel wrapper.
 */
package com.cmic.mmnews.rn.service;

import android.content.Context;

import com.cmic.mmnews.common.api.ApiRequest;
import com.cmic.mmnews.common.api.RequestParams;
import com.cmic.mmnews.common.api.model.ApiResponseObj;
import com.cmic.mmnews.common.api.service.BaseService;
import com.cmic.mmnews.logic.model.UpdateModel;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class CheckUpdateService extends BaseService{

    public CheckUpdateService(Context context) {
        super(context);
    }

    public ApiResponseObj<UpdateModel> checkUpdate(String version) throws Exception{
        RequestParams requestParams = new RequestParams();
        requestParams.setService("/user/checkupdate_rn");
        requestParams.addParam("rnver", version);
        // The anonymous TypeToken subclass keeps the full generic type ApiResponseObj<UpdateModel>
        // at runtime, which erasure would otherwise drop before parsing.
        Type type = new TypeToken<ApiResponseObj<UpdateModel>>(){}.getType();
        return ApiRequest.requestByParams(context, requestParams, type);
    }
}
