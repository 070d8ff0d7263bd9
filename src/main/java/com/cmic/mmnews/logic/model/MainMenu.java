/*
 * Gson-mapped pair of strings read from the videoConfig and topicConfig keys.
 */
package com.cmic.mmnews.logic.model;

import com.google.gson.annotations.SerializedName;

public class MainMenu {
    @SerializedName(value = "videoConfig")
    public String mVideo;

    @SerializedName(value = "topicConfig")
    public String mTopic;
}
