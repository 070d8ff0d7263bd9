/*
 * Fetches one page of family news from the myhomenews endpoint and parses it into a NewsModel
 * wrapper.
 */
package com.cmic.mmnews.service;

import android.content.Context;

import com.cmic.mmnews.common.api.ApiRequest;
import com.cmic.mmnews.common.api.RequestParams;
import com.cmic.mmnews.common.api.model.ApiResponseObj;
import com.cmic.mmnews.common.api.service.BaseService;
import com.cmic.mmnews.logic.model.NewsModel;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class FamilyNewsService extends BaseService{

    public FamilyNewsService(Context context) {
        super(context);
    }

    public ApiResponseObj<NewsModel> getFamilyNews(int pageNum) throws Exception{
        RequestParams requestParams = new RequestParams();
        requestParams.setService("/home/myhomenews");
        // pageNum is passed through unchanged; no range check is made here.
        requestParams.addParam("page", pageNum);
        Type type = new TypeToken<ApiResponseObj<NewsModel>>(){}.getType();
        return ApiRequest.requestByParams(context, requestParams, type);
    }
}
