/*
 * Turns the recommend API's topic page into the RecomModel/NewsModel shape that CommonService
 * callers expect. Each topic entry is wrapped in a NewsInfo whose objType is -1 and whose tag
 * holds the raw entry. The reply's code and msg are copied onto a new ApiResponseObj.
 */
package com.cmic.mmnews.hot.service;

import android.content.Context;

import com.cmic.mmnews.common.api.model.ApiResponseObj;
import com.cmic.mmnews.common.bean.NewsInfo;
import com.cmic.mmnews.hot.model.RecomModel;
import com.cmic.mmnews.logic.model.NewsModel;
import com.cmic.mmnews.logic.model.RecommendModel;
import com.cmic.mmnews.topic.service.RecommendService;

import java.util.ArrayList;
import java.util.List;

/**
 * The service for topic news content.
 */
public class TopicService extends CommonService<RecomModel> {
    public TopicService(Context context) {
        super(context);
    }

    @Override
    public ApiResponseObj<RecomModel> loadNewsList(int page, int pageSize, int type, String customName) throws Exception {
        RecommendService service = new RecommendService(context);
        // Only page and pageSize are used. The type and customName arguments do not reach the
        // request.
        ApiResponseObj response = service.getRecommend(page, pageSize);

        RecomModel recModel = new RecomModel();

        NewsModel newsModel = new NewsModel();
        // The expiry is fixed at 1 here, unlike VideoService, which copies it from the reply.
        newsModel.expiresIn = 1;
        // When there is no data or no topic, the NewsModel keeps only expiresIn, and its list and
        // paging fields stay at their defaults.
        if (response.data != null && ((RecommendModel)response.data).topic != null) {
            RecommendModel.Topic topic =  ((RecommendModel)response.data).topic;
            newsModel.total = topic.total;
            newsModel.pageSize = topic.pagesize;
            newsModel.pages = topic.pages;
            List<NewsInfo> newsInfoList = new ArrayList<NewsInfo>();
            for (RecommendModel.RecommendList item : topic.list) {
                NewsInfo newsInfo = new NewsInfo();
                // objType -1 marks a NewsInfo whose tag holds a RecommendModel.RecommendList, not
                // a normal news item.
                newsInfo.objType = -1;
                newsInfo.tag = item;
                newsInfoList.add(newsInfo);
            }
            newsModel.list = newsInfoList;
        }

        recModel.setNews(newsModel);

        // Builds a new envelope around the converted model. The error code and message from the
        // recommend call pass through unchanged.
        ApiResponseObj result = new ApiResponseObj<RecomModel>();
        result.data = recModel;
        result.code  = response.code;
        result.msg = response.msg;
        return result;
    }
}
