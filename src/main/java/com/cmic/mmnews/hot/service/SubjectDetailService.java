/*
 * Fetches one subject's detail by id from "/subject/detail". The reply is parsed into
 * ApiResponseObj2 rather than ApiResponseObj, so callers read it through that envelope type.
 */
package com.cmic.mmnews.hot.service;

import android.content.Context;

import com.cmic.mmnews.common.api.ApiCaller;
import com.cmic.mmnews.common.api.ApiRequest;
import com.cmic.mmnews.common.api.model.ApiResponseObj2;
import com.cmic.mmnews.common.api.service.BaseService;
import com.cmic.mmnews.hot.model.SubjectDetail;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * The service for subject detail.
 */

public class SubjectDetailService extends BaseService {
    public SubjectDetailService(Context context) {
        super(context);
    }

    /**
     * The id is sent as the "id" parameter. Any exception from ApiCaller.call reaches the caller
     * unchanged.
     */
    public ApiResponseObj2<SubjectDetail> getSubjectDetail(int id) throws Exception{
        ApiRequest request = new ApiRequest();
        request.setPath("/subject/detail");
        request.addParam("id",id);
        // The TypeToken carries the full generic type ApiResponseObj2<SubjectDetail> so that Gson
        // builds SubjectDetail objects inside the envelope.
        Type type = new TypeToken<ApiResponseObj2<SubjectDetail>>(){}.getType();
        return (ApiResponseObj2<SubjectDetail>) ApiCaller.call(context, request, type);
    }
}
