/*
 * Gson model for one past newspaper page, holding its id, name, type, expiry time and a short list
 * of its articles.
 */
package com.cmic.mmnews.common.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PaperHistoryBean {
    //版面id
    @SerializedName(value = "id")
    public int id;
    //报纸版面名称
    @SerializedName(value = "name")
    public String name;
    @SerializedName(value = "type")
    public int type;
    /**
     * Typed int here, while PaperCurrentBean reads the same expresstime key as a long.
     */
    @SerializedName(value = "expresstime")
    public int expressTime;
    @SerializedName(value = "list")
    public List<ListBean> list;

    /**
     * Short summary of one past article, made of its id, title, object type and pictures.
     */
    public static class ListBean {
        @SerializedName(value = "id")
        public long id;
        @SerializedName(value = "title")
        public String title;
        @SerializedName(value = "objtype")
        public int objType;
        @SerializedName(value = "pics")
        public List<PicsInfo> pics;
    }
}
