/*
 * Loads one page of comments for a video from /media/videocommentlist. It returns them as
 * NewsDetailModel.Comment, the same type that VideoDetailModel uses for its comment field.
 */
package com.cmic.mmnews.video.service;

import android.content.Context;

import com.cmic.mmnews.common.api.ApiRequest;
import com.cmic.mmnews.common.api.RequestParams;
import com.cmic.mmnews.common.api.model.ApiResponseObj;
import com.cmic.mmnews.common.api.service.BaseService;
import com.cmic.mmnews.logic.model.NewsDetailModel;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class VideoCommentListService extends BaseService {

    public VideoCommentListService(Context context) {
        super(context);
    }

    public ApiResponseObj<NewsDetailModel.Comment> getCommentList(int videoId, int page)
            throws Exception {
        RequestParams p = new RequestParams();
        p.setService("/media/videocommentlist");
        p.addParam("videoid", videoId);
        // The page number is passed through unchanged; this method does no range check, so the
        // caller decides which number means the first page.
        p.addParam("page", page);

        Type t = new TypeToken<ApiResponseObj<NewsDetailModel.Comment>>() {
        }.getType();

        ApiResponseObj<NewsDetailModel.Comment> obj = ApiRequest.requestByParams(context, p,
                t);
        return obj;
    }
}
