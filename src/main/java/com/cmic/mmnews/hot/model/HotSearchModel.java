/*
 * Gson-mapped hot search response: the "hotlist" object holds a total and a list of entries, each
 * exposing its "word_name" as word.
 */
package com.cmic.mmnews.hot.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HotSearchModel {
    @SerializedName("hotlist")
    public HotlistBean hotlist;

    public static class HotlistBean {
        @SerializedName("total")
        public int total;
        @SerializedName("list")
        public List<HotSearchBean> list;

        public static class HotSearchBean {
            @SerializedName("word_name")
            public String word;
        }
    }
}
