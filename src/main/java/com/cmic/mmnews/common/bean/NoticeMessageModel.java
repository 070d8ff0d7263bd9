/*
 * Gson model with two MessageInfoBean lists, one read from the list key and one from toplist.
 */
package com.cmic.mmnews.common.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NoticeMessageModel {
    @SerializedName(value = "list")
    public List<MessageInfoBean> list;
    @SerializedName(value = "toplist")
    public List<MessageInfoBean> topList;
}
