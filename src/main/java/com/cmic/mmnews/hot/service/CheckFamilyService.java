/*
 * Queries the /home/myhomenews service with page fixed at 0 through requestSecure and parses the
 * reply into ResultModel, which holds only a code.
 */
package com.cmic.mmnews.hot.service;

import android.content.Context;

import com.cmic.mmnews.common.api.ApiRequest;
import com.cmic.mmnews.common.api.RequestParams;
import com.cmic.mmnews.common.api.model.ApiResponseObj;
import com.cmic.mmnews.common.api.service.BaseService;
import com.cmic.mmnews.hot.model.ResultModel;
import com.google.gson.reflect.TypeToken;

public class CheckFamilyService extends BaseService {

    public CheckFamilyService(Context context) {
        super(context);
    }

    public ApiResponseObj<ResultModel> checkFamily() throws Exception {
        RequestParams requestParams = new RequestParams();
        requestParams.setService("/home/myhomenews");
        // Page is always 0 here, so callers cannot pick another page and get back just the code
        // that ResultModel reads.
        requestParams.addParam("page", 0);
        return ApiRequest.requestSecure(context, requestParams, new TypeToken<ApiResponseObj<ResultModel>>() {
        }.getType());
    }
}
