/*
 * Cache record of VideoCellInfo items for a channel: a nullable Long id, the channel name, an int
 * date and the list. VideoCellInfoConverter maps the list to JSON text with Gson and back, and
 * each Object overload casts its argument and calls the matching typed method.
 */
package com.cmic.mmnews.common.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class VideoCellInfoCache {

    public static class VideoCellInfoConverter {

        /**
         * The unchecked cast verifies only that the value is a List, so a list of another element
         * type gets through until its items are used.
         */
        public Object convertToDatabaseValue(Object entityProperty) {
            return  convertToDatabaseValue((List<VideoCellInfo>) entityProperty);
        }

        /**
         * Casting a non-String throws ClassCastException; null reaches the typed method as null.
         */
        public Object convertToEntityProperty(Object databaseValue) {
            return convertToEntityProperty((String) databaseValue);
        }


        /**
         * The anonymous TypeToken carries List<VideoCellInfo> at runtime, so Gson builds
         * VideoCellInfo objects rather than maps; null input gives null.
         */
        public List<VideoCellInfo> convertToEntityProperty(String databaseValue) {
            Gson gson=new Gson();
            return gson.fromJson(databaseValue, new TypeToken<List<VideoCellInfo>>(){}.getType());
        }

        /**
         * A null list is stored as the text "null", and reading that text back gives null.
         */
        public String convertToDatabaseValue(List<VideoCellInfo> entityProperty) {
            Gson gson=new Gson();
            return gson.toJson(entityProperty);
        }
    }

    /**
     * Boxed Long, so a record that has no id yet can hold null.
     */
    private Long id;

    private String channelName;

    // 日期
    private int date;

    private List<VideoCellInfo> videoCellInfos;


    public VideoCellInfoCache(Long id, String channelName, int date, List<VideoCellInfo> videoCellInfos) {
        this.id = id;
        this.channelName = channelName;
        this.date = date;
        this.videoCellInfos = videoCellInfos;
    }

    /**
     * Leaves the id, name and list null and the date 0 until the setters run.
     */
    public VideoCellInfoCache() {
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

    public List<VideoCellInfo> getVideoCellInfos() {
        return this.videoCellInfos;
    }

    public void setVideoCellInfos(List<VideoCellInfo> videoCellInfos) {
        this.videoCellInfos = videoCellInfos;
    }

}
