/*
 * One image of a news item: its URL, its caption and whether it is the cover, read by Gson from
 * imgurl, note and isCover into private fields.
 */
package com.cmic.mmnews.common.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 新闻图片对应的实体类
 *
 */
public class PicsInfo implements Serializable {

    @SerializedName("imgurl")
    private String imgUrl;

    @SerializedName("note")
    private String note;//图文的图片描述

    @SerializedName("isCover")
    private boolean isCover;

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    /**
     * Named isIsCover because the field itself is called isCover.
     */
    public boolean isIsCover() {
        return isCover;
    }

    public void setIsCover(boolean isCover) {
        this.isCover = isCover;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }
}
