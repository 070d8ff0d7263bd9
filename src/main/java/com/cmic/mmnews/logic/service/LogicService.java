/*
 * Groups three unrelated requests: first-start data from "/other/first", update information from
 * "/other/checkupdate", and reporting a share through "/user/share". Each returns the parsed
 * ApiResponseObj wrapper and lets any request exception reach the caller.
 */
package com.cmic.mmnews.logic.service;

import android.content.Context;

import com.cmic.mmnews.common.api.ApiRequest;
import com.cmic.mmnews.common.api.RequestParams;
import com.cmic.mmnews.common.api.model.ApiResponseObj;
import com.cmic.mmnews.common.api.service.BaseService;
import com.cmic.mmnews.logic.model.FirstStartModel;
import com.cmic.mmnews.logic.model.ShareModel;
import com.cmic.mmnews.logic.model.UpdateModel;
import com.google.gson.reflect.TypeToken;

public class LogicService extends BaseService{
    public LogicService(Context context) {
        super(context);
    }
    /**
     * Takes no parameters; the reply is parsed into FirstStartModel.
     */
    public ApiResponseObj<FirstStartModel> fetchFirstStart() throws Exception{
        RequestParams params = new RequestParams();
        params.setService("/other/first");
        return ApiRequest.requestByParams(context,params, new TypeToken<ApiResponseObj<FirstStartModel>>() {
        }.getType());
    }

    public ApiResponseObj<UpdateModel> checkUpdate() throws Exception{
        RequestParams params = new RequestParams();
        params.setService("/other/checkupdate");
        return ApiRequest.requestByParams(context,params, new TypeToken<ApiResponseObj<UpdateModel>>() {
        }.getType());
    }
    /**
     * The newsId argument is sent under the key "id", with type passed through unchanged, and the
     * reply is parsed into ShareModel.
     */
    public ApiResponseObj<ShareModel> shareContent(int type, long newsId) throws Exception{
        RequestParams params = new RequestParams();
        params.setService("/user/share");
        params.addParam("type", type);
        params.addParam("id", newsId);
        return ApiRequest.requestByParams(context,params, new TypeToken<ApiResponseObj<ShareModel>>() {
        }.getType());
    }
}
