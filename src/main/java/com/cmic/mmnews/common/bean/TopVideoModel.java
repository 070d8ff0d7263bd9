/*
 * Gson model for a video list response, holding a topids string, a list of VideoCell entries and a
 * total count.
 */
package com.cmic.mmnews.common.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TopVideoModel {
    @SerializedName(value = "topids")
    public String topIds;
    @SerializedName(value = "list")
    public List<VideoCell> list;
    @SerializedName(value = "total")
    public int total;
}
