/*
 * Loads news lists for a channel type and custom channel name from /news/list, either as a plain
 * page request through requestSecure or as a follow-up request through requestSecureWithBody that
 * also carries loadtime and loadnotids values.
 */
package com.cmic.mmnews.hot.service;

import android.content.Context;

import com.cmic.mmnews.common.api.ApiRequest;
import com.cmic.mmnews.common.api.RequestParams;
import com.cmic.mmnews.common.api.model.ApiResponseObj;
import com.cmic.mmnews.hot.model.RecomModel;
import com.google.gson.reflect.TypeToken;

/**
 * 通用频道新闻列表
 */
public class CommonChannelService extends CommonService<RecomModel> {

    public CommonChannelService(Context context) {
        super(context);
    }

    /**
     * Implements CommonService, so callers holding the base type reach /news/list with page, type
     * and customname.
     */
    @Override
    public ApiResponseObj<RecomModel> loadNewsList(int page, int pageSize, int type, String customName) throws Exception {
        RequestParams requestParams = new RequestParams();
        requestParams.setService("/news/list");
        requestParams.addParam("page", page);
        requestParams.addParam("type", type);
        requestParams.addParam("customname", customName);
        return ApiRequest.requestSecure(context, requestParams, new TypeToken<ApiResponseObj<RecomModel>>() {
        }.getType());
    }

    /**
     * Same endpoint as loadNewsList, but it adds loadtime and loadnotids and sends through
     * requestSecureWithBody; loadNotIds goes out as one string, so its format is set by the
     * caller.
     */
    public ApiResponseObj<RecomModel> loadNewsListAfter(int page, int pageSize, int type, String customName, long loadTime, String loadNotIds) throws Exception {
        RequestParams requestParams = new RequestParams();
        requestParams.setService("/news/list");
        final StringBuilder sb = new StringBuilder();
        requestParams.addParam("type", type);
        requestParams.addParam("customname", customName);
        requestParams.addParam("page", page);
        requestParams.addParam("loadtime", loadTime);
        requestParams.addParam("loadnotids", loadNotIds);
        return ApiRequest.requestSecureWithBody(context, requestParams, new TypeToken<ApiResponseObj<RecomModel>>() {
        }.getType());
    }
}
