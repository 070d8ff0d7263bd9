/*
 * Loads a page of news from /news/hot through requestSecure, as one of the CommonService
 * implementations parsed into RecomModel.
 */
package com.cmic.mmnews.hot.service;

import android.content.Context;

import com.cmic.mmnews.common.api.ApiRequest;
import com.cmic.mmnews.common.api.RequestParams;
import com.cmic.mmnews.common.api.model.ApiResponseObj;
import com.cmic.mmnews.hot.model.RecomModel;
import com.google.gson.reflect.TypeToken;

public class HotListService extends CommonService<RecomModel> {

    public HotListService(Context context) {
        super(context);
    }

    /**
     * Only page reaches the request; type and customName are accepted so the method matches the
     * CommonService signature.
     */
    @Override
    public ApiResponseObj<RecomModel> loadNewsList(int page, int pageSize, int type, String customName) throws Exception {
        RequestParams requestParams = new RequestParams();
        requestParams.setService("/news/hot");
        requestParams.addParam("page", page);
        return ApiRequest.requestSecure(context, requestParams, new TypeToken<ApiResponseObj<RecomModel>>() {
        }.getType());
    }
}
