/*
 * Builds requests for the personal-center endpoints with RequestParams and runs them through
 * ApiRequest on the calling thread, passing any failure up as an exception. A Gson TypeToken tells
 * ApiRequest how to parse each reply. Feedback without photos goes as a plain request, and with
 * photos as multipart.
 */
package com.cmic.mmnews.mycenter.service;

import android.content.Context;

import com.cmic.mmnews.common.api.ApiRequest;
import com.cmic.mmnews.common.api.RequestParams;
import com.cmic.mmnews.common.api.model.ApiResponseObj;
import com.cmic.mmnews.common.api.model.ApiResponseObj2;
import com.cmic.mmnews.common.api.service.BaseService;
import com.cmic.mmnews.mycenter.model.FeedbackUpdateInfoModel;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.TreeMap;

public class MyCenterService extends BaseService {
    public MyCenterService(Context context) {
        super(context);
    }

    /**
     * The fields travel in the signed query; photos, when there are any, go as multipart parts
     * pic0, pic1 and pic2.
     */
    public ApiResponseObj<FeedbackUpdateInfoModel> uploadFeedback(int type, String content, String phone, ArrayList<File> files) throws Exception {
        RequestParams params = new RequestParams();
        params.setService("/user/feedback");
        params.addParam("type", type);
        params.addParam("content", content);
        params.addParam("phone", phone);
        // The anonymous TypeToken subclass keeps the generic argument, so Gson can parse data into
        // FeedbackUpdateInfoModel.
        Type responseType = new TypeToken<ApiResponseObj<FeedbackUpdateInfoModel>>() {
        }.getType();
        // A null list and an empty list both take the plain request.
        if (files == null || files.isEmpty()) {
            return ApiRequest.requestByParams(context, params, responseType);
        }
        // Parts are keyed by each file's index in the list; the TreeMap keeps them sorted by key.
        TreeMap<String, Object> parts = new TreeMap<>();
        for (int i = 0; i < files.size(); i++) {
            parts.put("pic" + i, files.get(i));
        }
        return ApiRequest.requestWithObjects(context, params.toQueryUrl(), parts, responseType);
    }

    /**
     * Deregisters the account the session belongs to.
     */
    public ApiResponseObj2 logOff(String sessionId) throws Exception {
        RequestParams params = new RequestParams();
        params.setService("/user/logoff");
        params.addParam("sessionid", sessionId);
        // The reply is parsed as ApiResponseObj2 with String data and returned as it is.
        return ApiRequest.requestByParams(context, params, new TypeToken<ApiResponseObj2<String>>() {
        }.getType());
    }
}
