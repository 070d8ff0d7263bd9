/*
 * Files a complaint about a news item with /news/complain, sending its id, a complaint type string
 * and free text through requestSecure.
 */
package com.cmic.mmnews.hot.service;

import android.content.Context;

import com.cmic.mmnews.common.api.ApiRequest;
import com.cmic.mmnews.common.api.RequestParams;
import com.cmic.mmnews.common.api.model.ApiResponseObj;
import com.cmic.mmnews.common.api.service.BaseService;
import com.google.gson.reflect.TypeToken;

public class NewsReportService extends BaseService {

    public NewsReportService(Context context) {
        super(context);
    }

    public ApiResponseObj<NewsReportService> reportNews(int newsId, String reportType, String content) throws Exception {
        RequestParams requestParams = new RequestParams();
        requestParams.setService("/news/complain");
        // Keys differ across services (news_id here, newsid in NewsDetailService), so copy them
        // per endpoint rather than from another service.
        requestParams.addParam("news_id", newsId);
        requestParams.addParam("complain_type", reportType);
        requestParams.addParam("content", content);
        return ApiRequest.requestSecure(context, requestParams, new TypeToken<ApiResponseObj<NewsReportService>>() {
        }.getType());
    }
}
