/*
 * Reports that a news item is disliked by sending its id, its content type, a transaction id, a
 * dislike type and free text to /news/dislike through requestSecure, then parses the result code
 * into ResultModel.
 */
package com.cmic.mmnews.hot.service;

import android.content.Context;

import com.cmic.mmnews.common.api.ApiRequest;
import com.cmic.mmnews.common.api.RequestParams;
import com.cmic.mmnews.common.api.model.ApiResponseObj;
import com.cmic.mmnews.common.api.service.BaseService;
import com.cmic.mmnews.hot.model.ResultModel;
import com.google.gson.reflect.TypeToken;

/**
 * 新闻不喜欢
 */
public class HideNewsServices extends BaseService {

    public HideNewsServices(Context context) {
        super(context);
    }

    public ApiResponseObj<ResultModel> hideNews(int contentId, String transactionId, String dislikeType, String contentType, String content) throws Exception {
        RequestParams requestParams = new RequestParams();
        requestParams.setService("/news/dislike");
        // contentId is the only int among the five values; the four strings go through unchanged,
        // each under its own underscore-style key.
        requestParams.addParam("transaction_id", transactionId);
        requestParams.addParam("dislike_type", dislikeType);
        requestParams.addParam("content_type", contentType);
        requestParams.addParam("content_id", contentId);
        requestParams.addParam("content", content);
        return ApiRequest.requestSecure(context, requestParams, new TypeToken<ApiResponseObj<ResultModel>>() {
        }.getType());
    }
}
