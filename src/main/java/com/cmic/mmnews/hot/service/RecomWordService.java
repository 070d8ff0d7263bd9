/*
 * Fetches the word list from /other/searchci with no parameters through requestSecure; the reply
 * parses into RecomWordModel, whose searchci field holds the total and the words.
 */
package com.cmic.mmnews.hot.service;

import android.content.Context;

import com.cmic.mmnews.common.api.ApiRequest;
import com.cmic.mmnews.common.api.RequestParams;
import com.cmic.mmnews.common.api.model.ApiResponseObj;
import com.cmic.mmnews.common.api.service.BaseService;
import com.cmic.mmnews.hot.model.RecomWordModel;
import com.google.gson.reflect.TypeToken;

public class RecomWordService extends BaseService {

    public RecomWordService(Context context) {
        super(context);
    }

    public ApiResponseObj<RecomWordModel> getRecomWords() throws Exception {
        RequestParams requestParams = new RequestParams();
        requestParams.setService("/other/searchci");
        // If the reply has no searchci object, Gson leaves recomWord null, so callers must check
        // it before reading words.
        return ApiRequest.requestSecure(context, requestParams, new TypeToken<ApiResponseObj<RecomWordModel>>() {
        }.getType());
    }
}
