/*
 * Cache record of recommended topics for a channel, with a nullable Long id, a channel name, an
 * int date and the topic list. TopicInfoConverter turns the list into a JSON string and back with
 * Gson, so the list can be stored as one string value; its Object overloads cast and then forward
 * to the typed ones.
 */
package com.cmic.mmnews.common.bean;

import com.cmic.mmnews.logic.model.RecommendModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * 推荐专题缓存
 */
public class RecommendTopicCache {

    public static class TopicInfoConverter {

        /**
         * Any non-List value throws ClassCastException; the element type is not checked here
         * because of erasure and only matters when elements are read.
         */
        public Object convertToDatabaseValue(Object entityProperty) {
            return  convertToDatabaseValue((List<RecommendModel.RecommendList>) entityProperty);
        }

        /**
         * Any non-String value throws ClassCastException; null passes through to the typed
         * overload.
         */
        public Object convertToEntityProperty(Object databaseValue) {
            return convertToEntityProperty((String) databaseValue);
        }


        /**
         * The anonymous TypeToken subclass keeps the generic element type at runtime, so Gson
         * builds RecommendList objects rather than generic maps; null input gives null.
         */
        public List<RecommendModel.RecommendList> convertToEntityProperty(String databaseValue) {
            Gson gson=new Gson();
            return gson.fromJson(databaseValue, new TypeToken<List<RecommendModel.RecommendList>>(){}.getType());
        }

        /**
         * Gson writes a null list as the text "null".
         */
        public String convertToDatabaseValue(List<RecommendModel.RecommendList> entityProperty) {
            Gson gson=new Gson();
            return gson.toJson(entityProperty);
        }
    }

    public RecommendTopicCache(Long id, String channelName, int date, List<RecommendModel.RecommendList> recommendInfo) {
        this.mId = id;
        this.mName = channelName;
        this.mDate = date;
        this.recommendInfo = recommendInfo;
    }

    /**
     * Leaves the id, name and list null and the date 0 until the setters run.
     */
    public RecommendTopicCache() {

    }

    /**
     * 使用Long，可以保证值为Null
     */
    private Long mId;

    private String mName;

    // 日期
    private int mDate;

    private List<RecommendModel.RecommendList> recommendInfo;


    /**
     * Accessors keep the m prefix of the fields, as in getMId for mId.
     */
    public Long getMId() {
        return mId;
    }

    public void setMId(Long id) {
        this.mId = id;
    }

    public String getMName() {
        return mName;
    }

    public void setMName(String name) {
        this.mName = name;
    }

    public int getMDate() {
        return mDate;
    }

    public void setMDate(int date) {
        this.mDate = date;
    }

    public List<RecommendModel.RecommendList> getRecommendInfo() {
        return this.recommendInfo;
    }

    public void setRecommendInfo(List<RecommendModel.RecommendList> recommendInfo) {
        this.recommendInfo = recommendInfo;
    }

}
