/*
 * Loads a mixed news list and a startup advert. loadNewsList and loadRecomListAfter both call
 * /news/tuijian_mix; the first sends only page through requestSecure, while the second adds
 * loadtype, loadtime and loadnotids and goes through requestSecureWithBody. getStartupAdvert calls
 * /ad/startup with no parameters and parses the reply into AdvertResultInfo.
 */
package com.cmic.mmnews.hot.service;

import android.content.Context;

import com.cmic.mmnews.common.api.ApiRequest;
import com.cmic.mmnews.common.api.RequestParams;
import com.cmic.mmnews.common.api.model.ApiResponseObj;
import com.cmic.mmnews.hot.model.AdvertResultInfo;
import com.cmic.mmnews.hot.model.RecomModel;
import com.google.gson.reflect.TypeToken;

public class RecomListService extends CommonService<RecomModel> {

    public RecomListService(Context context) {
        super(context);
    }

    /**
     * type and customName are accepted only to fit CommonService; page alone shapes the request.
     */
    @Override
    public ApiResponseObj<RecomModel> loadNewsList(int page, int pageSize, int type, String customName) throws Exception {
        RequestParams requestParams = new RequestParams();
        requestParams.setService("/news/tuijian_mix");
        requestParams.addParam("page", page);
        return ApiRequest.requestSecure(context, requestParams, new TypeToken<ApiResponseObj<RecomModel>>() {
        }.getType());
    }

    public ApiResponseObj<AdvertResultInfo> getStartupAdvert() throws Exception {
        RequestParams requestParam = new RequestParams();
        requestParam.setService("/ad/startup");
        return ApiRequest.requestSecure(context, requestParam, new TypeToken<ApiResponseObj<AdvertResultInfo>>(){}.getType());
    }

    /**
     * Unlike CommonChannelService.loadNewsListAfter, this sends a loadtype value and no type or
     * customname, though both send the same page, loadtime and loadnotids parameters.
     */
    public ApiResponseObj<RecomModel> loadRecomListAfter(int page, int pageSize, int loadType,
                                                         long loadTime, String loadNotIds) throws Exception {
        RequestParams requestParams = new RequestParams();
        requestParams.setService("/news/tuijian_mix");
        requestParams.addParam("loadtype", loadType);
        requestParams.addParam("page", page);
        requestParams.addParam("loadtime", loadTime);
        requestParams.addParam("loadnotids", loadNotIds);
        return ApiRequest.requestSecureWithBody(context, requestParams, new TypeToken<ApiResponseObj<RecomModel>>() {
        }.getType());
    }
}
