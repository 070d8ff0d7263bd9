/*
 * Reply of the follow-topic request, holding only the returned code.
 */
package com.cmic.mmnews.topic.mvp.model;

import com.google.gson.annotations.SerializedName;

/**
 * 推荐页点击添加话题后返回实体
 */

public class RecomAttentionModel {
    @SerializedName(value = "code")
    public int code;
}
