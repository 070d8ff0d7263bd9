/*
 * Gson model for the current newspaper page, holding its identity, its timing values, its articles
 * and its audio tracks.
 */
package com.cmic.mmnews.common.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PaperCurrentBean {
    //版面id
    @SerializedName(value = "id")
    public int id;
    //报纸版面名称
    @SerializedName(value = "name")
    public String name;
    @SerializedName(value = "type")
    public int type;
    //报纸id
    @SerializedName(value = "paperid")
    public int paperId;
    //过期时间
    @SerializedName(value = "expresstime")
    public long expressTime;
    //更新时间
    @SerializedName(value = "updatetime")
    public long updateTime;
    /**
     * Entries parsed here leave the unannotated display fields of NewsprintNewsBean at their
     * starting values.
     */
    @SerializedName(value = "list")
    public List<NewsprintNewsBean> list;

    /**
     * Read as a JSON array of AudioBean objects.
     */
    @SerializedName(value = "audio")
    public List<AudioBean> audio;
}
