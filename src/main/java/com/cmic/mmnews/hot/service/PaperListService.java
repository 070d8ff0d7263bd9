/*
 * Fetches one digital paper from /news/paper through requestSecure and parses it into
 * PaperDetailModel.
 */
package com.cmic.mmnews.hot.service;

import android.content.Context;

import com.cmic.mmnews.common.api.ApiRequest;
import com.cmic.mmnews.common.api.RequestParams;
import com.cmic.mmnews.common.api.model.ApiResponseObj;
import com.cmic.mmnews.common.api.service.BaseService;
import com.cmic.mmnews.hot.model.PaperDetailModel;
import com.google.gson.reflect.TypeToken;

/**
 * 数字报
 */
public class PaperListService extends BaseService {

    public PaperListService(Context context) {
        super(context);
    }

    public ApiResponseObj<PaperDetailModel> getPaper(int page) throws Exception {
        RequestParams requestParams = new RequestParams();
        requestParams.setService("/news/paper");
        // The page argument is sent under the paperid key, so callers pass a paper id value here;
        // getPaper(3) sends paperid=3.
        requestParams.addParam("paperid", page);
        return ApiRequest.requestSecure(context, requestParams, new TypeToken<ApiResponseObj<PaperDetailModel>>() {}.getType());
    }
}
