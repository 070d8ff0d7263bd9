/*
 * Fetches the detail of one newsprint by its paper id. It builds an ApiRequest and runs it through
 * ApiCaller with the base service's context, and Gson parses the reply.
 */
package com.cmic.mmnews.hot.service;

import android.content.Context;

import com.cmic.mmnews.common.api.ApiCaller;
import com.cmic.mmnews.common.api.ApiRequest;
import com.cmic.mmnews.common.api.model.ApiResponseObj;
import com.cmic.mmnews.common.api.service.BaseService;
import com.cmic.mmnews.common.bean.NewsprintModel;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * The service for newsprint detail.
 */

public class NewsPrintDetailService extends BaseService {
    public NewsPrintDetailService(Context context) {
        super(context);
    }

    /**
     * Throws whatever ApiCaller throws. The paperid goes out as the "paperid" request parameter.
     */
    public ApiResponseObj<NewsprintModel> getNewsPrintDetail(int paperid) throws Exception{
        ApiRequest request = new ApiRequest();
        request.setPath("./c/express/info");
        request.addParam("paperid",paperid);
        // The anonymous TypeToken subclass keeps the generic argument NewsprintModel, so ApiCaller
        // can parse into the full parameterised type rather than a raw ApiResponseObj.
        Type type = new TypeToken<ApiResponseObj<NewsprintModel>>(){}.getType();
        return (ApiResponseObj<NewsprintModel>) ApiCaller.call(context, request, type);
    }


}
