/*
 * Looks up the play addresses for one video at /media/videogetplayurl and returns them as
 * VideoUrlModel, one URL per quality level.
 */
package com.cmic.mmnews.video.service;

import android.content.Context;

import com.cmic.mmnews.common.api.ApiRequest;
import com.cmic.mmnews.common.api.RequestParams;
import com.cmic.mmnews.common.api.model.ApiResponseObj;
import com.cmic.mmnews.common.api.service.BaseService;
import com.cmic.mmnews.video.model.VideoUrlModel;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class VideoUrlService extends BaseService {

    public VideoUrlService(Context context) {
        super(context);
    }

    /**
     * The video ID is the only parameter; the caller chooses among the returned quality URLs.
     */
    public ApiResponseObj<VideoUrlModel> getVideoUrl(int videoId)
            throws Exception {
        RequestParams p = new RequestParams();
        p.setService("/media/videogetplayurl");
        p.addParam("videoid", videoId);

        Type t = new TypeToken<ApiResponseObj<VideoUrlModel>>() {
        }.getType();

        ApiResponseObj<VideoUrlModel> obj = ApiRequest.requestByParams(context, p,
                t);
        return obj;
    }

}
