/*
 * Requests one page of videos for a channel from /media/newvideolist and returns it parsed into
 * VideoListModel, including that model's expiry values.
 */
package com.cmic.mmnews.video.service;

import android.content.Context;

import com.cmic.mmnews.common.api.ApiRequest;
import com.cmic.mmnews.common.api.RequestParams;
import com.cmic.mmnews.common.api.model.ApiResponseObj;
import com.cmic.mmnews.common.api.service.BaseService;
import com.cmic.mmnews.video.model.VideoListModel;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class VideoCommonService extends BaseService {

    public VideoCommonService(Context context) {
        super(context);
    }

    public ApiResponseObj<VideoListModel> getVideoList(int channelId, int pageNo, long loadTime)
            throws Exception {
        RequestParams p = new RequestParams();
        p.setService("/media/newvideolist");
        p.addParam("page", pageNo);
        p.addParam("type", channelId);
        // loadtime is sent only when it is positive. For example, loadTime 0 or -5 sends just page
        // and type.
        if (loadTime > 0){
            p.addParam("loadtime",loadTime);
        }

        Type t = new TypeToken<ApiResponseObj<VideoListModel>>() {
        }.getType();

        ApiResponseObj<VideoListModel> obj = ApiRequest.requestByParams(context, p,
                t);
        return obj;
    }

}
