/*
 * Builds every request of the topic detail and comment screens: following a topic, loading topic
 * info, posting and listing comments, listing the topic's news, loading one comment, and voting or
 * liking. Each method fills a fresh RequestParams, captures the generic reply type with a
 * TypeToken, and returns the ApiResponseObj from ApiRequest.requestByParams. None of the methods
 * keeps state of its own, so they can be called in any order.
 */
package com.cmic.mmnews.topic.service;

import android.content.Context;

import com.cmic.mmnews.common.api.ApiRequest;
import com.cmic.mmnews.common.api.RequestParams;
import com.cmic.mmnews.common.api.model.ApiResponseObj;
import com.cmic.mmnews.common.api.service.BaseService;
import com.cmic.mmnews.common.bean.CommentModel;
import com.cmic.mmnews.logic.model.ServiceCode;
import com.cmic.mmnews.topic.mvp.model.RecomAttentionModel;
import com.cmic.mmnews.topic.mvp.model.TopicCommentModel;
import com.cmic.mmnews.topic.mvp.model.TopicDetailModel;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.net.URLEncoder;

/**
 * 获取详细内容service
 */

public class TopicDetailService extends BaseService {

    public TopicDetailService(Context context) {
        super(context);
    }

    /**
     * Same request as RecommendService.followTopic, with type and topicid sent unchanged to
     * /user/follow_topic.
     */
    public ApiResponseObj<RecomAttentionModel> followTopic(int type, int topicid) throws Exception {
        RequestParams params = new RequestParams();
        params.setService("/user/follow_topic");
        params.addParam("type", type);
        params.addParam("topicid", topicid);
        Type type1 = new TypeToken<ApiResponseObj<RecomAttentionModel>>() {
        }.getType();
        return (ApiResponseObj<RecomAttentionModel>) ApiRequest.requestByParams(context, params, type1);
    }

    //此接口可以接受新闻内容，回复内容，热门内容。
    public ApiResponseObj<TopicDetailModel> getTopicInfo(int topicServiceId,int page, int pagesize) throws Exception {
        RequestParams params = new RequestParams();
        params.setService("/topic/topicinfo");
        params.addParam("topicid", topicServiceId);
        // Despite their names, page is sent as rows_news and pagesize as rows_comment. For
        // example, getTopicInfo(7, 5, 10) asks for topic 7 with rows_news=5 and rows_comment=10.
        params.addParam("rows_news", page);
        params.addParam("rows_comment", pagesize);
        Type type = new TypeToken<ApiResponseObj<TopicDetailModel>>() {
        }.getType();
        return (ApiResponseObj<TopicDetailModel>) ApiRequest.requestByParams(context, params, type);
    }

    //评论话题
    public ApiResponseObj<TopicCommentModel> commentTopic(int topicid, String content, int fid) throws Exception {
        RequestParams params = new RequestParams();
        params.setService("/topic/comment");
        params.addParam("topicid", topicid);
        // The content is URL-encoded as UTF-8 before it reaches RequestParams, so a space becomes
        // + and 好 becomes %E5%A5%BD; a null content throws a NullPointerException here.
        params.addParam("content", URLEncoder.encode(content,"UTF-8"));
        // An fid of -1 leaves fatherid out entirely, while any other value, including 0, is sent
        // as fatherid.
        if (fid != -1) {
            params.addParam("fatherid", fid);
        }
        Type type = new TypeToken<ApiResponseObj<TopicCommentModel>>() {
        }.getType();
        return (ApiResponseObj<TopicCommentModel>) ApiRequest.requestByParams(context, params, type);
    }

    //话题评论列表
    public ApiResponseObj<TopicDetailModel> getTopicComments(int topicid, int page, int pagesize) throws Exception {
        RequestParams params = new RequestParams();
        // The reply is decoded as TopicDetailModel, so the comment list arrives in its comment
        // field when the server sends that key.
        params.setService("/topic/commentlist");
        params.addParam("topicid", topicid);
        params.addParam("page", page);
        params.addParam("pagesize", pagesize);
        Type type = new TypeToken<ApiResponseObj<TopicDetailModel>>() {
        }.getType();
        return (ApiResponseObj<TopicDetailModel>) ApiRequest.requestByParams(context, params, type);
    }

    //话题新闻列表
    public ApiResponseObj<TopicDetailModel> getTopicNews(int topicid, int page, int pagesize) throws Exception {
        RequestParams params = new RequestParams();
        // Takes the same paging parameters as getTopicComments but calls /topic/newslist, and is
        // also decoded as TopicDetailModel.
        params.setService("/topic/newslist");
        params.addParam("topicid", topicid);
        params.addParam("page", page);
        params.addParam("pagesize", pagesize);
        Type type = new TypeToken<ApiResponseObj<TopicDetailModel>>() {
        }.getType();
        return (ApiResponseObj<TopicDetailModel>) ApiRequest.requestByParams(context, params, type);
    }

    //评论详情页
    public ApiResponseObj<CommentModel> getCommentInfo(int commentid, int page, int pagesize) throws Exception {
        RequestParams params = new RequestParams();
        // Loads one comment by commentid, with its own page and pagesize, decoded as the
        // CommentModel that CommentDetailView receives.
        params.setService("/topic/commentinfo");
        params.addParam("commentid", commentid);
        params.addParam("page", page);
        params.addParam("pagesize", pagesize);
        Type type = new TypeToken<ApiResponseObj<CommentModel>>() {
        }.getType();
        return (ApiResponseObj<CommentModel>) ApiRequest.requestByParams(context, params, type);
    }

    //评论点赞
    public ApiResponseObj<ServiceCode> likeComment(boolean bl_like, int mCommentId) throws Exception {
        RequestParams params = new RequestParams();
        params.setService("/user/like_comment");
        // true sends type 1 and false sends type 0, unlike supportTopicPk, where false maps to 2.
        params.addParam("type", bl_like ? 1 : 0);
        params.addParam("commentid", mCommentId);
        Type type = new TypeToken<ApiResponseObj<ServiceCode>>() {
        }.getType();
        return (ApiResponseObj<ServiceCode>) ApiRequest.requestByParams(context, params, type);
    }

    //pk投票
    public ApiResponseObj<ServiceCode> supportTopicPk(boolean bl_support, int mTopicId) throws Exception {
        RequestParams params = new RequestParams();
        params.setService("/user/support_topicpk");
        // Identical to RecommendService.supportTopicPk: true sends 1 and false sends 2, never 0.
        params.addParam("type", bl_support ? 1 : 2);
        params.addParam("topicid", mTopicId);
        Type type = new TypeToken<ApiResponseObj<ServiceCode>>() {
        }.getType();
        return (ApiResponseObj<ServiceCode>) ApiRequest.requestByParams(context, params, type);
    }

    //喜欢话题
    public ApiResponseObj<ServiceCode> likeTopic(boolean bl_like, int mTopicId) throws Exception {
        RequestParams params = new RequestParams();
        params.setService("/user/like_topic");
        // Uses the same 1/0 mapping as likeComment, sent with topicid to /user/like_topic.
        params.addParam("type", bl_like ? 1 : 0);
        params.addParam("topicid", mTopicId);
        Type type = new TypeToken<ApiResponseObj<ServiceCode>>() {
        }.getType();
        return (ApiResponseObj<ServiceCode>) ApiRequest.requestByParams(context, params, type);
    }
}
