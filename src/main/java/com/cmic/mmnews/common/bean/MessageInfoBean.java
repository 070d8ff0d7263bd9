/*
 * Gson model for one message entry. Server fields come from the annotated keys, and the
 * unannotated fields below them hold how the message list shows the entry.
 */
package com.cmic.mmnews.common.bean;

import com.google.gson.annotations.SerializedName;

public class MessageInfoBean {
    @SerializedName(value = "is_read")
    public int isRead;
    @SerializedName(value = "jump_url")
    public String jumpUrl;
    @SerializedName(value = "message_id")
    public long messageId;
    @SerializedName(value = "message_type")
    public int messageType;
    @SerializedName(value = "title")
    public String title;
    @SerializedName(value = "update_time")
    public long updateTime;
    //自定义的消息item类型
    public int itemType;
    /**
     * With no annotation, Gson maps this field and the two after it by their own field names.
     */
    public String formatDate;
    public String showDate;//消息data的显示
    //是否是顶部日期
    public boolean isTopDatePoint;

    /**
     * For entries built locally by item type, leaving every server field at its default value.
     */
    public MessageInfoBean(int itemType) {
        this.itemType = itemType;
    }

    public MessageInfoBean() {
    }
}
