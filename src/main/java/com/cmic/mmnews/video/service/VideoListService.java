/*
 * Fetches one page of recommended videos from /media/videorank and returns it as VideoRecomModel.
 * Unlike VideoCommonService, it sends no channel or load time, only the page number.
 */
package com.cmic.mmnews.video.service;

import android.content.Context;

import com.cmic.mmnews.common.api.ApiRequest;
import com.cmic.mmnews.common.api.RequestParams;
import com.cmic.mmnews.common.api.model.ApiResponseObj;
import com.cmic.mmnews.common.api.service.BaseService;
import com.cmic.mmnews.video.model.VideoRecomModel;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class VideoListService extends BaseService {

    public VideoListService(Context context) {
        super(context);
    }

    public ApiResponseObj<VideoRecomModel> getRecommendedVideos(int pageNo)
            throws Exception {
        RequestParams p = new RequestParams();
        p.setService("/media/videorank");
        p.addParam("page", pageNo);

        // The TypeToken subclass keeps VideoRecomModel as the type argument through erasure, so
        // the response parses into that class.
        Type t = new TypeToken<ApiResponseObj<VideoRecomModel>>() {
        }.getType();

        ApiResponseObj<VideoRecomModel> obj = ApiRequest.requestByParams(context, p,
                t);
        return obj;
    }

}
