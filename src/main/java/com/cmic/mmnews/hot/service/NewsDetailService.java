/*
 * Wraps the news detail endpoints: reading an article and its comments, toggling like and
 * favourite states for news and comments, and posting comments. Every method builds a fresh
 * RequestParams, adds its parameters and sends it through ApiRequest.requestByParams, parsing the
 * reply into the ApiResponseObj type its TypeToken names. The three toggle methods share one
 * pattern, mapping a boolean to type 1 or 0. postComment picks its service path and id key from
 * the commentType code and URL-encodes the text before sending.
 */
package com.cmic.mmnews.hot.service;

import android.content.Context;

import com.cmic.mmnews.common.api.ApiRequest;
import com.cmic.mmnews.common.api.RequestParams;
import com.cmic.mmnews.common.api.model.ApiResponseObj;
import com.cmic.mmnews.common.api.service.BaseService;
import com.cmic.mmnews.common.bean.CommentModel;
import com.cmic.mmnews.common.utils.Logger;
import com.cmic.mmnews.hot.model.CommentNewsResultModel;
import com.cmic.mmnews.logic.model.NewsDetailModel;
import com.cmic.mmnews.logic.model.ServiceCode;
import com.google.gson.reflect.TypeToken;

import java.net.URLEncoder;

/**
 * 新闻详情
 */
public class NewsDetailService extends BaseService {

    public NewsDetailService(Context context) {
        super(context);
    }

    public ApiResponseObj<NewsDetailModel> getNewsDetail(int newsId) throws Exception {
        RequestParams requestParams = new RequestParams();
        requestParams.setService("/news/info");
        requestParams.addParam("newsid", newsId);
        return ApiRequest.requestByParams(context, requestParams, new TypeToken<ApiResponseObj<NewsDetailModel>>() {
        }.getType());
    }

    /**
     * isLike true sends type=1 and false sends type=0, so the same /user/like_news call carries
     * either state for newsId.
     */
    public ApiResponseObj<ServiceCode> likeNews(boolean isLike, int newsId) throws Exception {
        RequestParams requestParams = new RequestParams();
        requestParams.setService("/user/like_news");
        requestParams.addParam("type", isLike ? 1 : 0);
        requestParams.addParam("newsid", newsId);
        return ApiRequest.requestByParams(context, requestParams, new TypeToken<ApiResponseObj<ServiceCode>>() {
        }.getType());
    }

    /**
     * Same 1/0 mapping as likeNews, sent to /user/fav_news; for example favoriteNews(false, 42)
     * sends type=0 and newsid=42.
     */
    public ApiResponseObj<ServiceCode> favoriteNews(boolean isFavorite, int newsId) throws Exception {
        RequestParams requestParams = new RequestParams();
        requestParams.setService("/user/fav_news");
        requestParams.addParam("type", isFavorite ? 1 : 0);
        requestParams.addParam("newsid", newsId);
        return ApiRequest.requestByParams(context, requestParams, new TypeToken<ApiResponseObj<ServiceCode>>() {
        }.getType());
    }

    /**
     * Like the news toggle but keyed by commentid, so a comment id must be passed here, not a news
     * id.
     */
    public ApiResponseObj<ServiceCode> likeComment(boolean isLike, int commentId) throws Exception {
        RequestParams requestParams = new RequestParams();
        requestParams.setService("/user/like_comment");
        requestParams.addParam("type", isLike ? 1 : 0);
        requestParams.addParam("commentid", commentId);
        return ApiRequest.requestByParams(context, requestParams, new TypeToken<ApiResponseObj<ServiceCode>>() {
        }.getType());
    }

    /**
     * Logs its own name before building the request, then reads one page of a comment's detail
     * keyed by commentid and page.
     */
    public ApiResponseObj<CommentModel> getCommentDetail(int commentId, int page, int pageSize) throws Exception {
        Logger.info(NewsDetailService.class, "getCommentDetail");
        RequestParams requestParams = new RequestParams();
        requestParams.setService("/news/commentinfo");
        requestParams.addParam("commentid", commentId);
        requestParams.addParam("page", page);
        return ApiRequest.requestByParams(context, requestParams, new TypeToken<ApiResponseObj<CommentModel>>() {
        }.getType());
    }

    /**
     * Comment pages come back parsed as NewsDetailModel, the same type getNewsDetail returns, so
     * both calls fill one model class.
     */
    public ApiResponseObj<NewsDetailModel> getCommentList(int newsId, int page, int pageSize) throws Exception {
        RequestParams requestParams = new RequestParams();
        requestParams.setService("/news/commentlist");
        requestParams.addParam("newsid", newsId);
        requestParams.addParam("page", page);
        return ApiRequest.requestByParams(context, requestParams, new TypeToken<ApiResponseObj<NewsDetailModel>>() {
        }.getType());
    }

    // commentType: 100 新闻, 101 专题, 102 视频
    public ApiResponseObj<CommentNewsResultModel> postComment(int id, String content, int fatherComment, int commentType) throws Exception{
        RequestParams requestParams = new RequestParams();
        // The three checks are independent ifs on distinct codes, so at most one matches; any
        // other code sets no service path and no id, leaving only content and fatherid in the
        // request.
        if(commentType == 100){
            requestParams.setService("/news/comment");
            requestParams.addParam("newsid", id);
        }
        if(commentType == 101){
            requestParams.setService("/topic/comment");
            requestParams.addParam("topicid", id);
        }
        if(commentType == 102){
            requestParams.setService("/media/videocomment");
            requestParams.addParam("videoid", id);
        }
        // Content is URL-encoded as UTF-8 before it is added, so "a b&c" is sent as "a+b%26c".
        requestParams.addParam("content", URLEncoder.encode(content, "UTF-8"));
        // -1 is the marker for no parent: fatherid is left out; any other value, 0 included, is
        // sent as fatherid.
        if (fatherComment != -1) {
            requestParams.addParam("fatherid", fatherComment);
        }
        return ApiRequest.requestByParams(context, requestParams, new TypeToken<ApiResponseObj<CommentNewsResultModel>>() {
        }.getType());
    }
}
