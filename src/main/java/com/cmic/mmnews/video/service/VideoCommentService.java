/*
 * Posts a comment on a video to /media/videocomment, either top-level or as a reply to an earlier
 * comment. It returns a CommentVideoResultModel carrying the new comment's ID.
 */
package com.cmic.mmnews.video.service;

import android.content.Context;

import com.cmic.mmnews.common.api.ApiRequest;
import com.cmic.mmnews.common.api.RequestParams;
import com.cmic.mmnews.common.api.model.ApiResponseObj;
import com.cmic.mmnews.common.api.service.BaseService;
import com.cmic.mmnews.video.model.CommentVideoResultModel;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.net.URLEncoder;

public class VideoCommentService extends BaseService {

    public VideoCommentService(Context context) {
        super(context);
    }

    public ApiResponseObj<CommentVideoResultModel> postComment(int videoId,
                                                          String content, int fatherId) throws Exception {
        RequestParams p = new RequestParams();
        p.setService("/media/videocomment");
        p.addParam("videoid", videoId);
        // Content is URL-encoded as UTF-8 before it is added: a space becomes + and non-ASCII
        // characters become %XX byte escapes. A null content makes encode throw.
        String str = URLEncoder.encode(content, "UTF-8");
        p.addParam("content", str);
        // -1 means a top-level comment without a parent
        if (fatherId != -1) {
            // Any value other than -1, including 0, is sent as the parent comment ID.
            p.addParam("fatherid", fatherId);
        }

        Type t = new TypeToken<ApiResponseObj<CommentVideoResultModel>>() {
        }.getType();

        ApiResponseObj<CommentVideoResultModel> obj = ApiRequest.requestByParams(context, p,
                t);
        return obj;
    }
}
