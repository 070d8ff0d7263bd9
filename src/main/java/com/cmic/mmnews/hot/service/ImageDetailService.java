/*
 * Fetches the details of an image news item by its id from /pic/picsinfo using requestByParams,
 * parsing the reply into ImgDetailModel.
 */
package com.cmic.mmnews.hot.service;

import android.content.Context;

import com.cmic.mmnews.common.api.ApiRequest;
import com.cmic.mmnews.common.api.RequestParams;
import com.cmic.mmnews.common.api.model.ApiResponseObj;
import com.cmic.mmnews.common.api.service.BaseService;
import com.cmic.mmnews.hot.model.ImgDetailModel;
import com.google.gson.reflect.TypeToken;

/**
 * 图片新闻详情
 */
public class ImageDetailService extends BaseService {

    public ImageDetailService(Context context) {
        super(context);
    }

    public ApiResponseObj<ImgDetailModel> getImageDetail(int newsId) throws Exception {
        RequestParams requestParams = new RequestParams();
        requestParams.setService("/pic/picsinfo");
        // newsId travels as the newsid parameter, the same key NewsDetailService.getNewsDetail
        // uses for /news/info.
        requestParams.addParam("newsid", newsId);
        return ApiRequest.requestByParams(context, requestParams, new TypeToken<ApiResponseObj<ImgDetailModel>>() {
        }.getType());
    }
}
