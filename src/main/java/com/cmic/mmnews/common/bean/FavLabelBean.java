/*
 * Gson model for one favourite tag and whether it is chosen.
 */
package com.cmic.mmnews.common.bean;

import com.google.gson.annotations.SerializedName;

public class FavLabelBean {
    // 1:已选中 0：未选中
    @SerializedName(value = "choose")
    public int choose;
    @SerializedName(value = "tagName")
    public String tagName;

    public FavLabelBean(String tagName) {
        this.tagName = tagName;
    }

    /**
     * Leaves choose at its default 0 and tagName null.
     */
    public FavLabelBean() {
    }
}
