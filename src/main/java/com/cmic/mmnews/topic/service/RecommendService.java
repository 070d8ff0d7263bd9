/*
 * Builds the three requests the recommend page makes: a paged recommendation list, a follow
 * request for one topic, and a PK vote. Each method puts a service path and its parameters into
 * RequestParams and captures the reply type with a TypeToken. It returns whatever
 * ApiRequest.requestByParams yields for the context, and any exception thrown there passes
 * straight to the caller.
 */
package com.cmic.mmnews.topic.service;

import android.content.Context;

import com.cmic.mmnews.common.api.ApiRequest;
import com.cmic.mmnews.common.api.RequestParams;
import com.cmic.mmnews.common.api.model.ApiResponseObj;
import com.cmic.mmnews.common.api.service.BaseService;
import com.cmic.mmnews.logic.model.RecommendModel;
import com.cmic.mmnews.logic.model.ServiceCode;
import com.cmic.mmnews.topic.mvp.model.RecomAttentionModel;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 *推荐页service
 */

public class RecommendService extends BaseService {

    public RecommendService(Context context) {
        super(context);
    }

    public ApiResponseObj<RecommendModel> getRecommend(int page, int pagesize) throws Exception {
        RequestParams params = new RequestParams();
        params.setService("/topic/tuijian");
        params.addParam("page", page);
        params.addParam("pagesize", pagesize);
        Type type = new TypeToken<ApiResponseObj<RecommendModel>>() {
        }.getType();
        return (ApiResponseObj<RecommendModel>) ApiRequest.requestByParams(context, params, type);
    }

    //添加关注话题
    public ApiResponseObj<RecomAttentionModel> followTopic(int type, int topicid) throws Exception {
        RequestParams params = new RequestParams();
        params.setService("/user/follow_topic");
        // type is sent unchanged, so its meaning is settled by the caller and the server; the
        // reply type is named type1 because the parameter already uses the name type.
        params.addParam("type", type);
        params.addParam("topicid", topicid);
        Type type1 = new TypeToken<ApiResponseObj<RecomAttentionModel>>() {
        }.getType();
        return (ApiResponseObj<RecomAttentionModel>) ApiRequest.requestByParams(context, params, type1);
    }

    //pk投票
    public ApiResponseObj<ServiceCode> supportTopicPk(boolean bl_support, int mTopicId) throws Exception {
        RequestParams params = new RequestParams();
        params.setService("/user/support_topicpk");
        // true is sent as type 1 and false as type 2, matching the 1 and 2 vote codes on
        // TopicInfo.isSupport.
        params.addParam("type", bl_support ? 1 : 2);
        params.addParam("topicid", mTopicId);
        Type type = new TypeToken<ApiResponseObj<ServiceCode>>() {
        }.getType();
        return (ApiResponseObj<ServiceCode>) ApiRequest.requestByParams(context, params, type);
    }

}
