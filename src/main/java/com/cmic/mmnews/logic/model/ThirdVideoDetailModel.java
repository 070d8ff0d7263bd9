/*
 * Maps a video detail reply: video info from videoinfo and a comment block shaped like
 * NewsDetailModel.Comment.
 */
package com.cmic.mmnews.logic.model;

import com.cmic.mmnews.common.bean.VideoCellInfo;
import com.google.gson.annotations.SerializedName;

public class ThirdVideoDetailModel {

    @SerializedName("videoinfo")
    public VideoCellInfo videoinfo;

    @SerializedName("comment")
    public NewsDetailModel.Comment comment;

}
