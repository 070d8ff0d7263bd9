/*
 * Fetches one video's details from /media/videoinfo by ID and returns them as VideoDetailModel,
 * which combines the video info and its comment block in one response.
 */
package com.cmic.mmnews.video.service;

import android.content.Context;

import com.cmic.mmnews.common.api.ApiRequest;
import com.cmic.mmnews.common.api.RequestParams;
import com.cmic.mmnews.common.api.model.ApiResponseObj;
import com.cmic.mmnews.common.api.service.BaseService;
import com.cmic.mmnews.video.model.VideoDetailModel;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class VideoDetailService extends BaseService {

    public VideoDetailService(Context context) {
        super(context);
    }

    /**
     * Any exception from building or sending the request propagates to the caller, because nothing
     * is caught here.
     */
    public ApiResponseObj<VideoDetailModel> getVideoDetail(int videoId)
            throws Exception {
        RequestParams p = new RequestParams();
        p.setService("/media/videoinfo");
        p.addParam("videoid", videoId);

        Type t = new TypeToken<ApiResponseObj<VideoDetailModel>>() {
        }.getType();

        ApiResponseObj<VideoDetailModel> obj = ApiRequest.requestByParams(context, p,
                t);
        return obj;
    }

}
