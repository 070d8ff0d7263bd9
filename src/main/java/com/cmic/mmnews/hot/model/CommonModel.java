/*
 * Gson target for a news search response. The key searchci fills searchWord, news fills the
 * NewsModel, and topnews fills the TopNewsModel.
 */
package com.cmic.mmnews.hot.model;

import com.cmic.mmnews.logic.model.NewsModel;
import com.cmic.mmnews.logic.model.TopNewsModel;
import com.google.gson.annotations.SerializedName;

/**
 * Description：搜索新闻时候返回结果
 */
public class CommonModel {

    /**
     * 搜索词
     */
    @SerializedName(value = "searchci")
    private String searchWord;


    /**
     * 推荐新闻模块
     */
    @SerializedName(value = "news")
    private NewsModel news;
    /**
     * 置顶新闻模块
     */
    @SerializedName(value = "topnews")
    public TopNewsModel topNewsModel;

    /**
     * topNewsModel has no accessors here and is read through its public field, while searchWord
     * and news go through the getters below.
     */
    public String getSearchWord() {
        return searchWord;
    }

    public void setSearchWord(String searchWord) {
        this.searchWord = searchWord;
    }


    public NewsModel getNews() {
        return news;
    }

    public void setNews(NewsModel news) {
        this.news = news;
    }

}
