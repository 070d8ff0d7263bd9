/*
 * Cache record of video cells for a channel: a nullable Long id, the channel name, an int date and
 * the VideoCell list. VideoCellConverter maps the list to a Gson JSON string and back, and its
 * Object overloads cast and then forward to the typed methods.
 */
package com.cmic.mmnews.common.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * 视频缓存
 */
public class VideoCellCache {

    public static class VideoCellConverter {

        /**
         * The cast checks only that the value is a List; its elements are not checked until they
         * are read.
         */
        public Object convertToDatabaseValue(Object entityProperty) {
            return  convertToDatabaseValue((List<VideoCell>) entityProperty);
        }

        /**
         * A non-String value throws ClassCastException, and null is passed on unchanged.
         */
        public Object convertToEntityProperty(Object databaseValue) {
            return convertToEntityProperty((String) databaseValue);
        }


        /**
         * The TypeToken keeps List<VideoCell> at runtime, so each element is built as a VideoCell;
         * null input gives null.
         */
        public List<VideoCell> convertToEntityProperty(String databaseValue) {
            Gson gson=new Gson();
            return gson.fromJson(databaseValue, new TypeToken<List<VideoCell>>(){}.getType());
        }

        /**
         * A null list is written as the text "null".
         */
        public String convertToDatabaseValue(List<VideoCell> entityProperty) {
            Gson gson=new Gson();
            return gson.toJson(entityProperty);
        }
    }


    /**
     * Long rather than long, so a record that has no id yet can hold null.
     */
    private Long id;

    private String channelName;

    // 日期
    private int date;

    private List<VideoCell> videoCells;


    public VideoCellCache(Long id, String channelName, int date, List<VideoCell> videoCells) {
        this.id = id;
        this.channelName = channelName;
        this.date = date;
        this.videoCells = videoCells;
    }

    /**
     * Leaves the fields null and the date 0.
     */
    public VideoCellCache() {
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

    public List<VideoCell> getVideoCells() {
        return this.videoCells;
    }

    public void setVideoCells(List<VideoCell> videoCells) {
        this.videoCells = videoCells;
    }

}
