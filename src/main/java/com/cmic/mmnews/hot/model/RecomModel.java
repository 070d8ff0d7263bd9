/*
 * Gson target for a search or recommendation response that can carry several blocks at once: the
 * search word, a paper, a topic, news, an advert and top news. Any block whose key is absent stays
 * null. The private fields are reached through getters and setters. topNewsModel is public and
 * also has accessors.
 */
package com.cmic.mmnews.hot.model;

import com.cmic.mmnews.common.utils.bean.AdvertInfo;
import com.cmic.mmnews.logic.model.NewsModel;
import com.cmic.mmnews.logic.model.TopNewsModel;
import com.google.gson.annotations.SerializedName;

/**
 * Description：咨讯内容（搜索内容）
 */
public class RecomModel {

    @SerializedName(value = "searchci")
    private String searchWord;

    /**
     * Filled from the key paper with the same PaperInfo shape used in paper lists.
     */
    @SerializedName(value ="paper" )
    private PaperInfo paper;

    @SerializedName(value ="topic" )
    private TopicInfo topic;

    /**
     * The NewsModel read from the key news, the same key CommonModel uses.
     */
    @SerializedName(value = "news")
    private NewsModel news;

    /**
     * 广告信息
     */
    @SerializedName(value ="adinfo" )
    private AdvertInfo adinfo;

    /**
     * 置顶新闻模块
     */
    @SerializedName(value = "topnews")
    public TopNewsModel topNewsModel;


    public AdvertInfo getAdinfo() {
        return adinfo;
    }

    public void setAdinfo(AdvertInfo adinfo) {
        this.adinfo = adinfo;
    }

    /**
     * Returns the same public field that callers can also read directly.
     */
    public TopNewsModel getTopNewsModel() {
        return topNewsModel;
    }

    public void setTopNewsModel(TopNewsModel topNewsModel) {
        this.topNewsModel = topNewsModel;
    }


    public String getSearchWord() {
        return searchWord;
    }

    public void setSearchWord(String searchWord) {
        this.searchWord = searchWord;
    }

    public PaperInfo getPaper() {
        return paper;
    }

    public void setPaper(PaperInfo paper) {
        this.paper = paper;
    }

    public TopicInfo getTopic() {
        return topic;
    }

    public void setTopic(TopicInfo topic) {
        this.topic = topic;
    }

    public NewsModel getNews() {
        return news;
    }

    public void setNews(NewsModel news) {
        this.news = news;
    }
}
