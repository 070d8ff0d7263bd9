/*
 * Keeps one channel's cached news list together with an id and a date, and converts that list to
 * and from a JSON string with Gson. The typed converter methods do the work. The Object overloads
 * only cast and forward to them.
 */
package com.cmic.mmnews.common.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * 新闻列表缓存
 */
public class NewsInfoCache {

    /**
     * Each call builds its own Gson, so the converter holds no state between calls.
     */
    public static class NewsInfoConverter {

        /**
         * Casts to List<NewsInfo> before delegating. Another type throws ClassCastException.
         */
        public Object convertToDatabaseValue(Object entityProperty) {
            return  convertToDatabaseValue((List<NewsInfo>) entityProperty);
        }

        /**
         * A value that is not a String throws ClassCastException before any parsing happens.
         */
        public Object convertToEntityProperty(Object databaseValue) {
            return convertToEntityProperty((String) databaseValue);
        }


        public List<NewsInfo> convertToEntityProperty(String databaseValue) {
            Gson gson=new Gson();
            // The TypeToken keeps NewsInfo as the element type. Null input gives null.
            return gson.fromJson(databaseValue, new TypeToken<List<NewsInfo>>(){}.getType());
        }

        /**
         * A null list gives the text "null" and an empty list gives "[]", so the result is never
         * null.
         */
        public String convertToDatabaseValue(List<NewsInfo> entityProperty) {
            Gson gson=new Gson();
            return gson.toJson(entityProperty);
        }
    }


    private Long id;

    private String channelName;

    // 日期
    private int date;

    /**
     * getNewsInfos and setNewsInfos pass this same list object in and out, so a change made
     * through either one shows here.
     */
    private List<NewsInfo> newsInfos;


    /**
     * Arguments are stored in order as id, channelName, date and newsInfos. The list is not
     * copied here.
     */
    public NewsInfoCache(Long id, String channelName, int date, List<NewsInfo> newsInfos) {
        this.id = id;
        this.channelName = channelName;
        this.date = date;
        this.newsInfos = newsInfos;
    }

    /**
     * Leaves id and newsInfos null and date 0.
     */
    public NewsInfoCache() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public int getDate() {
        return date;
    }

    public void setDate(int date) {
        this.date = date;
    }

    public List<NewsInfo> getNewsInfos() {
        return this.newsInfos;
    }

    public void setNewsInfos(List<NewsInfo> newsInfos) {
        this.newsInfos = newsInfos;
    }

}
