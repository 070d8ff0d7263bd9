/*
 * Holds the parsed reply of MyTopicService.getMyTopics: a code plus one page of followed topics,
 * each topic carrying its own short news list. Gson fills the fields. @SerializedName maps a JSON
 * key onto a field whose Java name differs, so name becomes title, follow becomes attention and
 * isfollow becomes isguanzhu.
 */
package com.cmic.mmnews.topic.mvp.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 个人中心的实体类
 */
public class MyTopicModel implements Serializable {

    @SerializedName(value = "topic")
    public Topic topic;
    public int code;

    /**
     * One page of followed topics with its paging counters; pages, total and pagesize are copied
     * from the reply as they are, and nothing here derives them.
     */
    public static class Topic {
        @SerializedName(value = "list")
        public ArrayList<MyTopicList> topicList;
        public int pages;
        public int total;
        public int pagesize;
    }

    public static class MyTopicList {
        public int id;
        public String desc;
        @SerializedName(value = "name")
        public String title;
        @SerializedName(value = "follow")
        public int attention;
        @SerializedName(value = "isfollow")
        public int isguanzhu;
        @SerializedName(value = "imgurl")
        public String imgUrl;
        public int loadtype;
        public int comment;
        @SerializedName(value = "news")
        public TopicNews news;
    }

    /**
     * News attached to one topic; newsTotal is read separately from newsList, so nothing here ties
     * it to the list's size.
     */
    public static class TopicNews {
        @SerializedName(value = "total")
        public int newsTotal;
        @SerializedName(value = "list")
        public ArrayList<NewsList> newsList;
    }

    public static class NewsList{
        @SerializedName(value = "id")
        public int newsId;
        @SerializedName(value = "type")
        public int newsType;
        @SerializedName(value = "title")
        public String newsTitle;
        @SerializedName(value = "stitle")
        public String newsStitle;
        @SerializedName(value = "newsmode")
        public int newsMode;
        @SerializedName(value = "newsurl")
        public String newsUrl;
        @SerializedName(value = "dateline")
        public int newsDateline;
    }
}
