/*
 * Sends a like or unlike for one comment to /user/like_comment and returns the ServiceCode
 * response. VideoLikeService builds its request the same way but for videos.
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

public class VideoCommentLikeService extends BaseService {

    public VideoCommentLikeService(Context context) {
        super(context);
    }

    public ApiResponseObj<ServiceCode> likeComment(boolean like, int commentId)
            throws Exception {
        RequestParams p = new RequestParams();
        p.setService("/user/like_comment");
        // The boolean is sent as an int flag: true becomes 1 and false becomes 0.
        p.addParam("type", like ? 1 : 0);
        p.addParam("commentid", commentId);

        // The TypeToken subclass preserves ServiceCode as the type argument through erasure, so
        // the response body parses into that class.
        Type t = new TypeToken<ApiResponseObj<ServiceCode>>() {
        }.getType();

        ApiResponseObj<ServiceCode> obj = ApiRequest.requestByParams(context, p,
                t);
        return obj;
    }
}
