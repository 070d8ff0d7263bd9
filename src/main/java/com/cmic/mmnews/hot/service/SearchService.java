/*
 * Searches news by keyword at /other/search, sending page and key through requestSecure and
 * parsing the matches into CommonModel, the same model CollectListService uses.
 */
package com.cmic.mmnews.hot.service;

import android.content.Context;

import com.cmic.mmnews.common.api.ApiRequest;
import com.cmic.mmnews.common.api.RequestParams;
import com.cmic.mmnews.common.api.model.ApiResponseObj;
import com.cmic.mmnews.common.api.service.BaseService;
import com.cmic.mmnews.hot.model.CommonModel;
import com.google.gson.reflect.TypeToken;

public class SearchService extends BaseService {

    public SearchService(Context context) {
        super(context);
    }

    public ApiResponseObj<CommonModel> searchNews(String keyword, int page, int size) throws Exception {
        RequestParams requestParams = new RequestParams();
        requestParams.setService("/other/search");
        requestParams.addParam("page", page);
        // keyword is added as key with no URL encoding in this method, unlike postComment's
        // content in NewsDetailService.
        requestParams.addParam("key", keyword);
        return ApiRequest.requestSecure(context, requestParams, new TypeToken<ApiResponseObj<CommonModel>>() {
        }.getType());
    }
}
