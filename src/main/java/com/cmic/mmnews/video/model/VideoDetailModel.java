/*
 * Gson target for the video detail response, pairing the video's info under videoinfo with its
 * comment block under comment.
 */
package com.cmic.mmnews.video.model;

import com.cmic.mmnews.common.bean.VideoCellInfo;
import com.cmic.mmnews.logic.model.NewsDetailModel;
import com.google.gson.annotations.SerializedName;

public class VideoDetailModel {

    @SerializedName(value = "videoinfo")
    public VideoCellInfo videoinfo;

    @SerializedName(value = "comment")
    public NewsDetailModel.Comment comment;

}
