/*
 * Loads a page of the video feed and repackages it as a RecomModel holding a NewsModel. Each
 * VideoCell is wrapped in a NewsInfo with objType -2, and the cell is flagged as a normal video.
 * Paging, expiry, code and msg are copied from the VideoListModel reply.
 */
package com.cmic.mmnews.hot.service;

import android.content.Context;

import com.cmic.mmnews.common.api.model.ApiResponseObj;
import com.cmic.mmnews.common.bean.NewsInfo;
import com.cmic.mmnews.common.bean.VideoCell;
import com.cmic.mmnews.hot.model.RecomModel;
import com.cmic.mmnews.logic.model.NewsModel;
import com.cmic.mmnews.video.model.VideoListModel;
import com.cmic.mmnews.video.service.VideoCommonService;

import java.util.ArrayList;
import java.util.List;

/**
 * The service for video news content.
 */

public class VideoService extends CommonService<RecomModel> {
    public VideoService(Context context) {
        super(context);
    }

    /**
     * Parameters match by position with the base loadNewsList; only the page reaches the video
     * list.
     */
    @Override
    public ApiResponseObj<RecomModel> loadNewsList(int page, int pageSize, int clientType,
                                                String sessionId) throws Exception {
        VideoCommonService service = new VideoCommonService(context);
        // No load time (0L), so the list is asked for without one.
        ApiResponseObj response = service.getVideoList(-1, page, 0L);

        RecomModel recModel = new RecomModel();

        NewsModel newsModel = new NewsModel();
        // The expiry is copied whenever data exists, even if videoList is null. When data is null,
        // expiresIn keeps the NewsModel default.
        if (response.data != null) {
            newsModel.expiresIn = ((VideoListModel)response.data).expiresIn;
        }
        // Paging totals and the list are filled only when a video list is present. Otherwise the
        // NewsModel has no list.
        if (response.data != null && ((VideoListModel)response.data).videoList != null ) {
            List<VideoCell> videoCells = ((VideoListModel)response.data).videoList;
            newsModel.total = ((VideoListModel)response.data).total;
            newsModel.pageSize = ((VideoListModel)response.data).pagesize;
            newsModel.pages = ((VideoListModel)response.data).pages;
            List<NewsInfo> newsInfoList = new ArrayList<NewsInfo>();
            for (VideoCell item : videoCells) {
                NewsInfo newsInfo = new NewsInfo();
                // objType -2 marks a NewsInfo whose tag holds a VideoCell. This sets it apart from
                // the -1 topic entries built by TopicService.
                newsInfo.objType = -2;
                newsInfo.tag = item;
                item.isNormalVideo = true;//Video feed default mark
                newsInfoList.add(newsInfo);
            }
            newsModel.list = newsInfoList;
        }

        recModel.setNews(newsModel);

        // The response code and msg come from the video call, so a failed fetch still returns an
        // envelope with an empty RecomModel news model.
        ApiResponseObj result = new ApiResponseObj<RecomModel>();
        result.data = recModel;
        result.code  = response.code;
        result.msg = response.msg;
        return result;
    }
}
