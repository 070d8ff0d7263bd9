/*
 * Wraps three comment endpoints: paged comment listing for a news item, posting a comment or
 * reply, and liking or unliking a comment. Each method builds RequestParams with the endpoint path
 * and its fields, then lets ApiRequest parse the reply into the given ApiResponseObj type.
 */
package com.cmic.mmnews.logic.service;

import android.content.Context;

import com.cmic.mmnews.common.api.ApiRequest;
import com.cmic.mmnews.common.api.RequestParams;
import com.cmic.mmnews.common.api.model.ApiResponseObj;
import com.cmic.mmnews.common.api.service.BaseService;
import com.cmic.mmnews.logic.model.NewsDetailModel;
import com.cmic.mmnews.logic.model.ServiceCode;
import com.google.gson.reflect.TypeToken;

import java.net.URLEncoder;

public class HotCommentService extends BaseService{
    public HotCommentService(Context context) {
        super(context);
    }
    /**
     * The listing is parsed into NewsDetailModel, not into a comment-specific model.
     */
    public ApiResponseObj<NewsDetailModel> fetchCommentList(int newsid, int page) throws Exception{
        RequestParams params = new RequestParams();
        params.setService("/news/commentlist");
        params.addParam("newsid", newsid);
        params.addParam("page", page);

        return ApiRequest.requestByParams(context,params, new TypeToken<ApiResponseObj<NewsDetailModel>>() {
        }.getType());
    }
    public ApiResponseObj<ServiceCode> postComment(int newsid, String content, int fatherId) throws Exception{
        RequestParams params = new RequestParams();
        params.setService("/news/comment");
        params.addParam("newsid", newsid);
        // The text is URL-encoded as UTF-8 here, so callers must pass raw text; for example "a b"
        // is sent as "a+b".
        params.addParam("content", URLEncoder.encode(content, "UTF-8"));
        // A fatherId of -1 leaves fatherid out of the request entirely, while any other value is
        // sent as the parent comment id.
        if (fatherId != -1) {
            params.addParam("fatherid", fatherId);
        }
        return ApiRequest.requestByParams(context,params, new TypeToken<ApiResponseObj<ServiceCode>>() {
        }.getType());
    }
    public ApiResponseObj<ServiceCode> likeComment(boolean isLike, int commentId) throws Exception{
        RequestParams params = new RequestParams();
        params.setService("/user/like_comment");
        // true is sent as type 1 and false as type 0.
        params.addParam("type", isLike ? 1 : 0);
        params.addParam("commentid", commentId);
        return ApiRequest.requestByParams(context,params, new TypeToken<ApiResponseObj<ServiceCode>>() {
        }.getType());
    }
}
