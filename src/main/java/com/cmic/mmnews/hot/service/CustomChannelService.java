/*
 * Submits a custom channel text to the /news/customtype service through requestSecure and reads
 * back only the result code through ResultModel.
 */
package com.cmic.mmnews.hot.service;

import android.content.Context;

import com.cmic.mmnews.common.api.ApiRequest;
import com.cmic.mmnews.common.api.RequestParams;
import com.cmic.mmnews.common.api.model.ApiResponseObj;
import com.cmic.mmnews.common.api.service.BaseService;
import com.cmic.mmnews.hot.model.ResultModel;
import com.google.gson.reflect.TypeToken;

public class CustomChannelService extends BaseService {

    public CustomChannelService(Context context) {
        super(context);
    }

    public ApiResponseObj<ResultModel> addCustomChannel(String content) throws Exception {
        RequestParams requestParams = new RequestParams();
        requestParams.setService("/news/customtype");
        // content is added as given, with no encoding in this method, unlike postComment in
        // NewsDetailService, which URL-encodes its text first.
        requestParams.addParam("content", content);
        return ApiRequest.requestSecure(context, requestParams, new TypeToken<ApiResponseObj<ResultModel>>() {
        }.getType());
    }
}
