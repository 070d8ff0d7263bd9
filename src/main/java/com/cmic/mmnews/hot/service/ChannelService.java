/*
 * Fetches the news channel list by sending a request with no parameters to the /news/type service
 * and parsing the reply into ApiResponseObj<NewsChannelModel>.
 */
package com.cmic.mmnews.hot.service;

import android.content.Context;

import com.cmic.mmnews.common.api.ApiRequest;
import com.cmic.mmnews.common.api.RequestParams;
import com.cmic.mmnews.common.api.model.ApiResponseObj;
import com.cmic.mmnews.common.api.service.BaseService;
import com.cmic.mmnews.hot.model.NewsChannelModel;
import com.google.gson.reflect.TypeToken;

public class ChannelService extends BaseService {

    public ChannelService(Context context) {
        super(context);
    }

    public ApiResponseObj<NewsChannelModel> getChannelList() throws Exception {
        RequestParams requestParams = new RequestParams();
        requestParams.setService("/news/type");
        // The anonymous TypeToken subclass keeps the full generic type at runtime, which Gson
        // needs because erasure would otherwise drop NewsChannelModel.
        return ApiRequest.requestByParams(context, requestParams, new TypeToken<ApiResponseObj<NewsChannelModel>>() {
        }.getType());
    }
}
