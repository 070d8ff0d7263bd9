/*
 * Fetches one page of the topics the user follows from the /user/myfollow service, returned
 * decoded as MyTopicModel inside ApiResponseObj.
 */
package com.cmic.mmnews.topic.service;

import android.content.Context;

import com.cmic.mmnews.common.api.ApiRequest;
import com.cmic.mmnews.common.api.RequestParams;
import com.cmic.mmnews.common.api.model.ApiResponseObj;
import com.cmic.mmnews.common.api.service.BaseService;
import com.cmic.mmnews.topic.mvp.model.MyTopicModel;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * 获取我的关注话题service
 */

public class MyTopicService extends BaseService {
    public MyTopicService(Context context) {
        super(context);
    }

    public ApiResponseObj<MyTopicModel> getMyTopics(int page, int pagesize) throws Exception {
        RequestParams params = new RequestParams();
        params.setService("/user/myfollow");
        params.addParam("page", page);
        params.addParam("pagesize", pagesize);
        // The anonymous TypeToken subclass keeps the full generic type, which erasure would
        // otherwise drop, so the request call can decode into the nested MyTopicModel.
        Type type = new TypeToken<ApiResponseObj<MyTopicModel>>() {
        }.getType();
        return (ApiResponseObj<MyTopicModel>) ApiRequest.requestByParams(context, params, type);
    }
}
