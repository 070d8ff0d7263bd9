/*
 * Gson model for one page of pushed-news history, holding NewsInfo entries and the pagesize, total
 * and pages counts. It also nests a type for a single push-message record.
 */
package com.cmic.mmnews.common.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PushHistoryNewsModel {
    @SerializedName(value = "list")
    public List<NewsInfo> list;
    @SerializedName(value = "pagesize")
    public int pagesize;
    @SerializedName(value = "total")
    public int total;
    @SerializedName(value = "pages")
    public int pages;

    /**
     * Push-message record; the outer list field holds NewsInfo, not this type.
     */
    public static class ListBean {

        @SerializedName(value = "id")
        public long id;
        /**
         * Typed int here, while MessageInfoBean reads message_id as a long.
         */
        @SerializedName(value = "message_id")
        public int messageId;
        @SerializedName(value = "jump_url")
        public String jumpUrl;
        @SerializedName(value = "message_type")
        public int messageType;
        /**
         * Object id kept as a String, unlike the long ids in the other beans.
         */
        @SerializedName(value = "objid")
        public String objId;
        @SerializedName(value = "title")
        public String title;
        @SerializedName(value = "update_time")
        public long updateTime;
        /**
         * Read as a String here, while MessageInfoBean reads is_read as an int.
         */
        @SerializedName(value = "is_read")
        public String isRead;
        @SerializedName(value = "udid")
        public String udid;
        @SerializedName(value = "status")
        public int status;
        @SerializedName(value = "create_time")
        public String createTime;
    }
}
