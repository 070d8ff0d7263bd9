/*
 * Sends a like or unlike for a video to /user/like_video and returns the ServiceCode response. It
 * is built like VideoCommentLikeService's request but keyed by videoid.
 */
package com.cmic.mmnews.video.service;

import android.content.Context;

import com.cmic.mmnews.common.api.ApiRequest;
import com.cmic.mmnews.common.api.RequestParams;
import com.cmic.mmnews.common.api.model.ApiResponseObj;
import com.cmic.mmnews.common.api.service.BaseService;
import com.cmic.mmnews.logic.model.ServiceCode;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class VideoLikeService extends BaseService {

    public VideoLikeService(Context context) {
        super(context);
    }

    public ApiResponseObj<ServiceCode> likeVideo(boolean like, int videoId)
            throws Exception {
        RequestParams p = new RequestParams();
        p.setService("/user/like_video");
        // true is sent as type 1 and false as type 0.
        p.addParam("type", like ? 1 : 0);
        p.addParam("videoid", videoId);

        Type t = new TypeToken<ApiResponseObj<ServiceCode>>() {
        }.getType();

        ApiResponseObj<ServiceCode> obj = ApiRequest.requestByParams(context, p,
                t);
        return obj;
    }
}
