/*
 * Maps a topic list reply that Gson fills: paging counts and a list of RecommendList entries, each
 * with topic details, follow state, hot comments and paired p_ and n_ side fields with support
 * counts. All nested classes implement Serializable, so an entry can go through Java
 * serialization; a new nested type needs it too.
 */
package com.cmic.mmnews.logic.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class RecommendModel implements Serializable {

    @SerializedName("topic")
    public Topic topic;

    public static class Topic implements Serializable {
        public int total;
        public int pagesize;
        public int pages;
        @SerializedName("list")
        public ArrayList<RecommendList> list;
    }

    public static class RecommendList implements Serializable {
        public int id;
        public String name;
        /**
         * Filled from the desc key, and attention and isguanzhu from follow and isfollow; the Java
         * names differ, so search by key when tracing them.
         */
        @SerializedName("desc")
        public String intro;
        @SerializedName("follow")
        public int attention;
        public int comment;
        @SerializedName("imgurl")
        public String imgUrl;
        @SerializedName("imgurl_jb")
        public String imgjb;
        @SerializedName("isfollow")
        public int isguanzhu;
        @SerializedName("module")
        public int module;//0是普通档  1是视频档
        @SerializedName("hotcomment")
        public ArrayList<Hotcomment> hotcomment;

        /**
         * These fields have no SerializedName, so Gson matches them by their exact Java names;
         * renaming one silently stops it from filling.
         */
        public String p_side;
        public int p_support_num;
        public String n_side;
        public int n_support_num;
        public int is_support;
        public int like;
        public int commentIndex;
        public int islike;

        public int loadType;//1是正数第二个item，0是正数第一个item,-1是默认值

        /**
         * Prints hotcomment as its size, or null when absent, rather than its contents;
         * commentIndex is left out.
         */
        @Override
        public String toString() {
            return "RecommendList{" +
                    "id=" + id +
                    ", name='" + name + '\'' +
                    ", intro='" + intro + '\'' +
                    ", attention=" + attention +
                    ", comment=" + comment +
                    ", imgUrl='" + imgUrl + '\'' +
                    ", imgjb='" + imgjb + '\'' +
                    ", isguanzhu=" + isguanzhu +
                    ", module=" + module +
                    ", hotcomment=" + (hotcomment == null ? "null" : hotcomment.size()) +
                    ", p_side='" + p_side + '\'' +
                    ", p_support_num=" + p_support_num +
                    ", n_side='" + n_side + '\'' +
                    ", n_support_num=" + n_support_num +
                    ", is_support=" + is_support +
                    ", like=" + like +
                    ", islike=" + islike +
                    ", loadType=" + loadType +
                    '}';
        }
    }

    /**
     * Only id and content are read from each hot comment.
     */
    public static class Hotcomment implements Serializable {
        @SerializedName("id")
        public int id;
        @SerializedName("content")
        public String content;
    }
}
